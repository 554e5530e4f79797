package com.bellalia.promotionsdk.bean;

import java.io.Serializable;

/**
 * One slide of a PPT item: the voice url read with it and its text (spoken when there is no url).
 */
public class PicText implements Serializable {
    private String url;
    private String text;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
