/*
 * Holds only the id and name of a column, a smaller shape than ColumnModel.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * The column a post belongs to.
 */
public class ColumnData extends BaseModel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
