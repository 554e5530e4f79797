/*
 * Paged response: data carries page counters, all zero by default, and the ReplyModel items of one
 * page.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class MyReplyListResponse extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public int total;
        public int pageSize;
        public int pageIndex;
        public int pageCount;
        public int start;
        public List<ReplyModel> pageData;

    }

}
