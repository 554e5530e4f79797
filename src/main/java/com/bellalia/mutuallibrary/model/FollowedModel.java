/*
 * Wraps the followed columns as a list of ColumnModel, the same type that
 * ColumnManage.saveUserColumn stores in the local table.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * The columns a user follows.
 */
public class FollowedModel extends BaseModel {

    private List<ColumnModel> columns;

    public List<ColumnModel> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnModel> columns) {
        this.columns = columns;
    }
}
