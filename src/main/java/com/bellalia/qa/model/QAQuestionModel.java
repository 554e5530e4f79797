/*
 * Holds one question as a flat set of strings, an int type, a long creation time and a canSee
 * flag. It has no nested types and no logic beyond the accessors.
 */
package com.bellalia.qa.model;

import java.io.Serializable;

/**
 * A question as the search lists show it.
 */
public class QAQuestionModel implements Serializable {
    private String id;
    private String text;
    /**
     * A plain String here, while QuestionData holds its answer as a ContentModel.
     */
    private String answer;
    private String columnName;
    private int type;
    private long createTime;
    /**
     * A primitive boolean, so it reads false until set; its accessor is isCanSee.
     */
    private boolean canSee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isCanSee() {
        return canSee;
    }

    public void setCanSee(boolean canSee) {
        this.canSee = canSee;
    }
}
