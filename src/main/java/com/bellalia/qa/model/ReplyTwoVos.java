/*
 * A serializable reply row for the second level: id, writer name, addressed name and text through
 * accessors, and two public fields read and written directly.
 */
package com.bellalia.qa.model;

import java.io.Serializable;

/**
 * A reply to a comment (second level).
 */
public class ReplyTwoVos implements Serializable {
    /**
     * from and parentId have no getters or setters; they are public fields that callers assign
     * directly.
     */
    public String from;
    public String parentId;
    private String id;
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
