/*
 * Holds one page of DeptVo entries together with the total count reported with it. total is kept
 * apart from the size of pageData.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * A page of departments.
 */
public class DeptListModel extends BaseModel {

    private List<DeptVo> pageData;
    private int total;

    public List<DeptVo> getPageData() {
        return pageData;
    }

    public void setPageData(List<DeptVo> pageData) {
        this.pageData = pageData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
