package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * The group a union stands for.
 */
public class GroupModel extends BaseModel {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
