/*
 * Carries the new column's name and its owner as two strings in one request body.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * JSON body that adds a column to a circle.
 */
public class AddCircleColumParam extends BaseModel {

    private String name;
    private String owner;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
