/*
 * Response shape for a paged course list: the page's items in pageData, plus paging counters and
 * the sort key.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class WxtCourseHomeResponse extends BaseResponse {

    public static class Data {
        public List<WxtCourseItemModel> pageData;

        public int pageCount;
        public int pageIndex;
        public int pageSize;
        public int start;
        public int total;
        public String sorter;
    }

    public Data data;
}
