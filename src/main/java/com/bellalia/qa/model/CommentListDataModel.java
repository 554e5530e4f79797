/*
 * Holds one page of comments with its page index and the overall total.
 */
package com.bellalia.qa.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of comments.
 */
public class CommentListDataModel implements Serializable {
    /**
     * Null when unset; total is a separate field and is not computed from this list.
     */
    private List<CommentListData> pageData;
    private int total;
    private int pageIndex;

    public List<CommentListData> getPageData() {
        return pageData;
    }

    public void setPageData(List<CommentListData> pageData) {
        this.pageData = pageData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
