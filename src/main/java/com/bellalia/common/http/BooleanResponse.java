package com.bellalia.common.http;

/**
 * Reply whose data is a single boolean.
 */
public class BooleanResponse extends BaseResponse {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
