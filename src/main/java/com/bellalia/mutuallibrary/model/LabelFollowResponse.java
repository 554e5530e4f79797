package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

/**
 * Reply of following or asking the follow state of a topic.
 */
public class LabelFollowResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
