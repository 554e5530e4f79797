/*
 * Request parameters for a survey call: activity, business and answer ids as strings, added to
 * whatever BaseModel carries. Each is set and read through plain accessors with no checks.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseModel;

public class SurveyReqModel extends BaseModel{
    private String activityId;
    private String bizId;
    private String answerId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

}
