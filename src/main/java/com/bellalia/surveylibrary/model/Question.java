package com.bellalia.surveylibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * One survey question. type: 0 or 1 single choice, 2 fill in, 3 question and answer, 4 multiple
 * choice. options are the question's right options where the server gives them.
 */
public class Question implements Serializable {
    private String seq;
    private String name;
    private int type;
    private List<String> picUrls;
    private List<Option> options;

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

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }
}
