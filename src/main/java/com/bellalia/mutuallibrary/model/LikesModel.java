/*
 * Pairs an id string with a CreaterModel user. Both are null until their setters run.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

public class LikesModel extends BaseModel {

    private String id;
    private CreaterModel user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CreaterModel getUser() {
        return user;
    }

    public void setUser(CreaterModel user) {
        this.user = user;
    }
}
