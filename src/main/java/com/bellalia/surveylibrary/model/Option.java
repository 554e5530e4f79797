/*
 * Serializable bean for one choice of a question. It pairs the data's seq, name and picture URLs
 * with a local select flag.
 */
package com.bellalia.surveylibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * One option of a question. select is the local choice state.
 */
public class Option implements Serializable {
    private String seq;
    private String name;
    private List<String> picUrls;
    /**
     * Starts false. The flag is not transient, so a serialized Option carries its choice along
     * with it.
     */
    private boolean select;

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

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
