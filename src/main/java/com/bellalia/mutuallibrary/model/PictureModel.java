/*
 * Describes one picture in a picker or upload list through plain fields with getters and setters.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A picked picture: the local path before upload, the address after it.
 */
public class PictureModel extends BaseModel {

    /**
     * localImg and netImg are separate fields, so one instance can hold both the picked path and
     * the uploaded address at the same time.
     */
    private String localImg;
    private String netImg;
    /**
     * showDel is false until setShowDel(true) is called.
     */
    private boolean showDel;
    private FileModel file;
    private String type;

    public String getLocalImg() {
        return localImg;
    }

    public void setLocalImg(String localImg) {
        this.localImg = localImg;
    }

    public String getNetImg() {
        return netImg;
    }

    public void setNetImg(String netImg) {
        this.netImg = netImg;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public FileModel getFile() {
        return file;
    }

    public void setFile(FileModel file) {
        this.file = file;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
