/*
 * Response type holding a list of ColumnModel in its data field. The field stays null until
 * setData is called.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class ColumnsResponse extends BaseResponse {

    private List<ColumnModel> data;

    public List<ColumnModel> getData() {
        return data;
    }

    public void setData(List<ColumnModel> data) {
        this.data = data;
    }
}
