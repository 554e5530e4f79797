/*
 * Holds one question row of a search result: its id, type, text, answer and asker's id, plus
 * whether the viewer may see it.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A question as search results list it.
 */
public class QAQuestionModel extends BaseModel {

    private String id;
    /**
     * type is a string here, while SendModel carries its type as an int, so values must be
     * compared as text.
     */
    private String type;
    private String text;
    private String answer;
    private String userId;
    /**
     * canSee is a primitive boolean and reads false until set.
     */
    private boolean canSee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isCanSee() {
        return canSee;
    }

    public void setCanSee(boolean canSee) {
        this.canSee = canSee;
    }
}
