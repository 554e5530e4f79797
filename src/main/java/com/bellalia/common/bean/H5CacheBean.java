/*
 * Models the H5 bundle manifest: the reply wraps a Data that holds a list of bundle keys and a
 * list of H5Data entries, each with a key, url, hash, the b_v and m_v strings and a filePath.
 * Plain getters and setters let JSON conversion fill and write it, and the result code and message
 * come from BaseResponse.
 */
package com.bellalia.common.bean;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

/**
 * Manifest of the H5 bundles: the bundle keys and, per bundle, its zip URL, hash and versions.
 * The same shape is shipped in the assets and stored as bundle.json.
 */
public class H5CacheBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The keys list and the h5Data list are set separately; nothing in this class ties one to the
     * other or checks that they match.
     */
    public static class Data {
        private List<String> keys;
        private List<H5Data> h5Data;

        public List<String> getKeys() {
            return keys;
        }

        public void setKeys(List<String> keys) {
            this.keys = keys;
        }

        public List<H5Data> getH5Data() {
            return h5Data;
        }

        public void setH5Data(List<H5Data> h5Data) {
            this.h5Data = h5Data;
        }
    }

    /**
     * One bundle entry; every field is a String, including b_v and m_v, so any comparison of them
     * is left to the code that reads them.
     */
    public static class H5Data {
        private String key;
        private String url;
        private String hash;
        private String b_v;
        private String m_v;
        private String filePath;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public String getB_v() {
            return b_v;
        }

        public void setB_v(String b_v) {
            this.b_v = b_v;
        }

        public String getM_v() {
            return m_v;
        }

        public void setM_v(String m_v) {
            this.m_v = m_v;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Shows only key and hash, leaving url, b_v, m_v and filePath out of the text.
         */
        @Override
        public String toString() {
            return "H5Data{key=" + key + ", hash=" + hash + "}";
        }
    }
}
