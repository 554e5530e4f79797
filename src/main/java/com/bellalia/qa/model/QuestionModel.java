/*
 * A serializable page of questions: the question list, the index of the page and a total count,
 * each stored exactly as set, with no checks between them.
 */
package com.bellalia.qa.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of questions.
 */
public class QuestionModel implements Serializable {
    /**
     * Null until setPageData runs; the list reference is kept as given, not copied.
     */
    private List<QuestionData> pageData;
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
