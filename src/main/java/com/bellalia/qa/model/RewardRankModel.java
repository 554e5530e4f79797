/*
 * A serializable page of users who gave a reward: the list of users, a total count and the page
 * index, stored as set.
 */
package com.bellalia.qa.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the users who rewarded an entry.
 */
public class RewardRankModel implements Serializable {
    /**
     * Null until set; the list is kept by reference, not copied.
     */
    private List<CreaterModel> pageData;
    private int total;
    private int pageIndex;

    public List<CreaterModel> getPageData() {
        return pageData;
    }

    public void setPageData(List<CreaterModel> pageData) {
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
