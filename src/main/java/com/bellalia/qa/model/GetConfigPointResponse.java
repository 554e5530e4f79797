/*
 * Wraps the list of points settings, each a name with a single value or an array of values.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /material/config/points.
 */
public class GetConfigPointResponse extends BaseResponse {
    /**
     * One entry per setting; null when the reply carried none.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String name;
        private String value;
        /**
         * An array, unlike the List in ConfigPointModel, so moving data between the two needs a
         * conversion.
         */
        private String[] values;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String[] getValues() {
            return values;
        }

        public void setValues(String[] values) {
            this.values = values;
        }
    }
}
