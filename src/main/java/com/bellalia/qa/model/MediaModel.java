/*
 * Media item holding a url and an int longTime, with equality and hashing keyed on url alone
 * through getUrl.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseModel;

public class MediaModel extends BaseModel {

    /**
     * longTime : 10
     */
    private String url;
    private int longTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLongTime() {
        return longTime;
    }

    public void setLongTime(int longTime) {
        this.longTime = longTime;
    }

    /**
     * Two MediaModel objects with the same url are equal whatever their longTime, and two null
     * urls are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaModel)) return false;

        MediaModel that = (MediaModel) o;

        return getUrl() != null ? getUrl().equals(that.getUrl()) : that.getUrl() == null;
    }

    /**
     * Uses the same url as equals, so equal objects share a hash; a null url hashes to 0.
     */
    @Override
    public int hashCode() {
        return getUrl() != null ? getUrl().hashCode() : 0;
    }
}
