/*
 * Carries a list of labels on a Result base instead of BaseResponse. Each entry keeps only an id
 * and a name, without the position field of HomeLabelResult.Data.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /material/label/getMobileLabel as the column tools read it.
 */
public class MaterialLable extends Result {
    /**
     * The getter hands back this same list, so callers share it; null until set.
     */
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
