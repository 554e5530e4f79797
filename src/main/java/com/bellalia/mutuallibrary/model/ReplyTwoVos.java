/*
 * Holds one reply under a comment as four plain strings with getters and setters.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A reply under a comment: who wrote it, to whom, and its text.
 */
public class ReplyTwoVos extends BaseModel {

    private String id;
    /**
     * name and toName are display strings only, with no user ids, so a reply cannot be tied back
     * to an account from this object alone.
     */
    private String name;
    private String toName;
    private String text;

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

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
