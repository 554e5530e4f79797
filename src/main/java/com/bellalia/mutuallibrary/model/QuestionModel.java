/*
 * Wraps one page of posts and questions, with the page's index and the overall count the server
 * reports.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * A page of posts and questions.
 */
public class QuestionModel extends BaseModel {

    private List<QuestionData> pageData;
    /**
     * pageIndex marks which page the entries belong to; it and total read 0 until set.
     */
    private int pageIndex;
    private int total;

    public List<QuestionData> getPageData() {
        return pageData;
    }

    public void setPageData(List<QuestionData> pageData) {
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
