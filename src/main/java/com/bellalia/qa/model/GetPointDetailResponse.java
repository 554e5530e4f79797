/*
 * Holds the body of one detail reply as a single Data object with a creation time and four string
 * fields; the outer object adds only this data field to its BaseResponse base.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;

/**
 * Reply of /integral/records/detail.
 */
public class GetPointDetailResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * A boxed Long, unlike the primitive long createTime in the other models, so it can be
         * null; unboxing it into a long while it is null throws NullPointerException.
         */
        private Long createTime;
        private String orderId;
        private String reason;
        private String source;
        /**
         * Kept as a String, so any numeric use needs parsing by the caller first.
         */
        private String value;

        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
