package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseResponse;

/**
 * Reply of appReceiveRedEnvelope: the amount won, or -1/-2/-3 for finished, not won, ended.
 */
public class RedPicketResponse extends BaseResponse {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
