package com.bellalia.imsdk.archive.entity;

import com.bellalia.common.http.BaseResponse;

/** A yes/no answer of the server. */
public class ReturnBooleanResponse extends BaseResponse {
    public boolean data;

    public boolean isData() {
        return data;
    }
}
