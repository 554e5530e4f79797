/*
 * Models one page of point records. The response holds a Data object with the PointInfo entries, a
 * page index and a total, and each PointInfo carries an id, a reason, a value and a creation time.
 * Values are only stored and returned; unset parts stay null or 0.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /integral/records/getUserRecords.
 */
public class MyPointInfoListResult extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Returned by reference from getPageData, so changing that list changes this object.
         */
        private List<PointInfo> pageData;
        private int pageIndex;
        private int total;

        public List<PointInfo> getPageData() {
            return pageData;
        }

        public void setPageData(List<PointInfo> pageData) {
            this.pageData = pageData;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class PointInfo implements Serializable {
            private String id;
            private String reason;
            /**
             * Kept as a String rather than a number, so callers must parse it before any
             * arithmetic.
             */
            private String value;
            /**
             * A primitive long, so a missing value reads as 0 rather than null.
             */
            private long createTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }
        }
    }
}
