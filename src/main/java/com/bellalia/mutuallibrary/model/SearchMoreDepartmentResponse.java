/*
 * Maps a search reply whose data is one page of circles; the outer class holds the page, and the
 * nested PageData holds the entries, page index and overall count.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import com.bellalia.common.http.BaseResponse;

import java.util.List;

/**
 * Reply whose data is a page of the circles a search found.
 */
public class SearchMoreDepartmentResponse extends BaseResponse {

    private PageData data;

    public PageData getData() {
        return data;
    }

    public void setData(PageData data) {
        this.data = data;
    }

    /**
     * Static, so it can be built without an outer instance; the sibling search replies use the
     * same nested name, so qualify it with the outer class.
     */
    public static class PageData extends BaseModel {

        private List<Group> pageData;
        private int pageIndex;
        private int total;

        public List<Group> getPageData() {
            return pageData;
        }

        public void setPageData(List<Group> pageData) {
            this.pageData = pageData;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
