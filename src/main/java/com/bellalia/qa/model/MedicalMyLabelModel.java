/*
 * Holds a list of DataBean labels, each with an id, a name and a public select flag; unlike the
 * reply models, it has no response base class.
 */
package com.bellalia.qa.model;

import java.io.Serializable;
import java.util.List;

/**
 * The labels a user follows.
 */
public class MedicalMyLabelModel implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Public and without accessors, so callers read and write it directly; it starts false.
         */
        public boolean select;
        private String id;
        private String name;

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
    }
}
