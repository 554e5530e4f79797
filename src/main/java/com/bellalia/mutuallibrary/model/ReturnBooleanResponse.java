package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

/**
 * Reply whose data is a yes or no.
 */
public class ReturnBooleanResponse extends BaseResponse {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
