package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

/**
 * Reply whose data is a count.
 */
public class CountResponse extends BaseResponse {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
