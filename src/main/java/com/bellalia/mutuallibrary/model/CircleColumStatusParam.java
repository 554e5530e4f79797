package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * JSON body that turns a circle's own columns on or off.
 */
public class CircleColumStatusParam extends BaseModel {

    private String circleId;
    private boolean status;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
