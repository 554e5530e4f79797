/*
 * Wraps the reply of the share call. Its data is a ShareInfo holding the page address, title,
 * description and cover as strings, and it stays null when it is never set.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

import java.io.Serializable;

/**
 * Reply of the share call: the page address, title, description and cover of a post.
 */
public class GetShareInfoResponse extends BaseResponse {

    private ShareInfo data;

    public ShareInfo getData() {
        return data;
    }

    public void setData(ShareInfo data) {
        this.data = data;
    }

    /**
     * Static and Serializable, so a ShareInfo can be created and serialized without an enclosing
     * response. It adds no serialVersionUID.
     */
    public static class ShareInfo implements Serializable {

        private String url;
        private String title;
        private String desc;
        /**
         * cover is a plain string, stored as given.
         */
        private String cover;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
