/*
 * Holds a user's status and role in a circle as two unchecked strings, kept exactly as the reply
 * carries them, with plain getters and setters.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * The user's membership of a circle: status and role.
 */
public class MemberCircleStatus extends BaseModel {

    private String status;
    private String role;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
