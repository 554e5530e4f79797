package com.bellalia.common.json;

import java.util.List;

/**
 * One page of a paged list reply.
 */
public class PageTemplate<T> {
    public List<T> pageData;
    public int total;
    public int pageNo;
    public int pageSize;
}
