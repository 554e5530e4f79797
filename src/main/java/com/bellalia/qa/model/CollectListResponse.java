/*
 * Paged response: data holds the page counters (total, pageSize, pageIndex, pageCount, start) and
 * the CollectListModle items of one page.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class CollectListResponse extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public int total;
        public int pageSize;
        public int pageIndex;
        public int pageCount;
        public int start;
        public List<CollectListModle> pageData;
    }
}
