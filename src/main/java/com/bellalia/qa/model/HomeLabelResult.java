/*
 * Carries the label reply as a bare list of Data entries rather than a page, so it has no index or
 * total; each entry has an id, a name and an int position.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /material/label/getMobileLabel.
 */
public class HomeLabelResult extends BaseResponse {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String id;
        private String name;
        /**
         * Spelled postion, and its accessors follow as getPostion and setPostion; renaming the
         * field means renaming both.
         */
        private int postion;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPostion() {
            return postion;
        }

        public void setPostion(int postion) {
            this.postion = postion;
        }
    }
}
