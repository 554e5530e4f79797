/*
 * Result subclass whose payload is a list of ColumnModel behind a plain getter and setter; the
 * list is null until set.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

import java.util.List;

public class ColumnsResponse extends Result {
    private List<ColumnModel> data;

    public List<ColumnModel> getData() {
        return data;
    }

    public void setData(List<ColumnModel> data) {
        this.data = data;
    }
}
