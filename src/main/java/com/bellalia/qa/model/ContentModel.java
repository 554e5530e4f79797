/*
 * Holds the body of an answer or comment: text, picture addresses and media entries.
 */
package com.bellalia.qa.model;

import java.io.Serializable;
import java.util.List;

/**
 * Text, pictures and voice/video of an answer or comment.
 */
public class ContentModel implements Serializable {
    private String text;
    /**
     * Plain strings; null when the entry has no pictures.
     */
    private List<String> pics;
    /**
     * Null when there are no media entries; getters return the stored lists themselves.
     */
    private List<MediaModel> medias;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public List<MediaModel> getMedias() {
        return medias;
    }

    public void setMedias(List<MediaModel> medias) {
        this.medias = medias;
    }
}
