/*
 * Wraps one page of diagnosis paths with the overall count the server reports.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * A page of diagnosis paths.
 */
public class PathModel extends BaseModel {

    private List<PathData> pageData;
    /**
     * total counts all matching paths, so it may exceed the size of pageData.
     */
    private int total;

    public List<PathData> getPageData() {
        return pageData;
    }

    public void setPageData(List<PathData> pageData) {
        this.pageData = pageData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
