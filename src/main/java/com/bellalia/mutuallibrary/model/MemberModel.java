/*
 * Wraps one page of people entries together with the overall count the server reports.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * A page of users who liked or tipped.
 */
public class MemberModel extends BaseModel {

    /**
     * Each person on the page is typed as QuestionData, not as a user model.
     */
    private List<QuestionData> pageData;
    private int total;

    public List<QuestionData> getPageData() {
        return pageData;
    }

    public void setPageData(List<QuestionData> pageData) {
        this.pageData = pageData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
