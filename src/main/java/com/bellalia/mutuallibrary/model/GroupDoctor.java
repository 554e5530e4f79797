/*
 * Holds only the id of the group. No doctor field is stored in this class.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A doctor's membership of a group.
 */
public class GroupDoctor extends BaseModel {

    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
