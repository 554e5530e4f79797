package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A column of the community, as lists return it and as the local column table keeps it
 * (selected, userId); flag marks it checked on a column picker. Sent as JSON when renamed.
 */
public class ColumnModel extends BaseModel {

    private String id;
    private String name;
    private String owner;
    private String followed;
    private String userId;
    private int selected;
    private boolean flag;

    public ColumnModel() {
    }

    public ColumnModel(String id, String name, int selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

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

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getFollowed() {
        return followed;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
