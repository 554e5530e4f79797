/*
 * Carries a circle's column list together with a status flag. columns stays null when it is never
 * set, and status defaults to false.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * A circle's columns and whether its own columns are on.
 */
public class CircleColumnVO extends BaseModel {

    private List<ColumnModel> columns;
    private boolean status;

    public List<ColumnModel> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnModel> columns) {
        this.columns = columns;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
