/*
 * Generic page wrapper: paging counters plus the current page's items in pageData.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.List;

public class ArrayWrapObject<T> {
    public long total;
    public int pageCount;// 总页数
    public int pageIndex;
    public int pageSize;// 每页大小
    public int start;
    public List<T> pageData;
}
