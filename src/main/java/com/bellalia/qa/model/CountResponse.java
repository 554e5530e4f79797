/*
 * Wraps a single count in a Data object under the BaseResponse fields.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;

/**
 * Reply of /qora/question/unsolvedCount.
 */
public class CountResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * 0 when the reply had no count; check getData for null first.
         */
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
