package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

import java.util.List;

public class TodoPageModel extends BaseModel {

    // 页码
    public int pageIndex;
    // 每页条数
    public int pageSize;
    public int start;
    // 总记录数
    public int total;
    // 总页数
    public int pageCount;

    public List<TodoModel> pageData;

    public List<TodoModel> getPageData() {
        return pageData;
    }

    public void setPageData(List<TodoModel> pageData) {
        this.pageData = pageData;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public static class TodoModel extends BaseModel {
        /**
         * Its three int fields match the keys in the custom sample below. The custom field itself
         * is kept as a String, not as a CustomData.
         */
        public static class CustomData extends BaseModel {
            public int value;
            public int status;
            public int type;
        }

        /**
         * objectId : 59395e2c4f4b3bb42e90f957
         * type :
         * detail :
         * createTime : 1500535525488
         * custom : {"status":0,"type":0,"value":0}
         */


        public String objectId;
        public String type;
        public String detail;
        public long createTime;
        public String custom;
    }
}
