package com.bellalia.qa.model;

/**
 * A picture picked for a post: its local path and, once uploaded, its URL.
 */
public class PictureModel {
    private String localImg;
    private String netImg;
    private boolean showDel;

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
}
