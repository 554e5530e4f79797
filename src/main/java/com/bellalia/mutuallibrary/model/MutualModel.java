/*
 * Carries a columnId and a topicId string. QaEvent can hold one of these as its model payload, and
 * both ids stay null until set.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

public class MutualModel extends BaseModel {
    private String columnId;
    private String topicId;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
