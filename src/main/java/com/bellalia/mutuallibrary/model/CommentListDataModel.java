/*
 * Holds one page of CommentListData items in pageData together with a total count. total is kept
 * apart from the size of pageData and isn't derived from it here.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * A page of comments.
 */
public class CommentListDataModel extends BaseModel {

    private List<CommentListData> pageData;
    private int total;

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
}
