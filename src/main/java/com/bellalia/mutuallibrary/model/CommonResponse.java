package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

/**
 * Reply whose data is a plain string.
 */
public class CommonResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
