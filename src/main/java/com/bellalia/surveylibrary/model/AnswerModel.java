/*
 * Plain serializable bean with a getter and a setter for each field and no other logic. It serves
 * as either a question or an option in a questionnaire's detail.
 */
package com.bellalia.surveylibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * A question or an option in a questionnaire's detail. ifRight is 1 for a right option.
 */
public class AnswerModel implements Serializable {
    private String seq;
    private String name;
    private int type;
    /**
     * Stays 0 until it is set, and any value other than 1 reads as not right.
     */
    private int ifRight;
    private List<String> picUrls;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIfRight() {
        return ifRight;
    }

    public void setIfRight(int ifRight) {
        this.ifRight = ifRight;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }
}
