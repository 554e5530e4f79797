/*
 * Holds one page of Group entries together with a total count. total is kept apart from the size
 * of pageData.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * A page of circles.
 */
public class GroupsMoreModel extends BaseModel {

    private List<Group> pageData;
    private int total;

    public List<Group> getPageData() {
        return pageData;
    }

    public void setPageData(List<Group> pageData) {
        this.pageData = pageData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
