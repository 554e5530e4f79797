package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A media item of a body: type 1 is a video, else a voice clip, with its length and free preview seconds.
 */
public class Supplement extends BaseModel {

    private String url;
    private String firstFrame;
    private int type;
    private int longTime;
    private int freeTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLongTime() {
        return longTime;
    }

    public void setLongTime(int longTime) {
        this.longTime = longTime;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }
}
