/*
 * A serializable pair of id and text, stored exactly as set, with no checks.
 */
package com.bellalia.qa.model;

import java.io.Serializable;

/**
 * What was sent.
 */
public class SendModel implements Serializable {
    private String id;
    private String text;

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
}
