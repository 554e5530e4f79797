/*
 * Response type whose data field is a single CircleColumnVO, not a list, kept beside the members
 * inherited from BaseResponse.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class CircleColumnListResponse extends BaseResponse {

    private CircleColumnVO data;
    public CircleColumnVO getData() {
        return data;
    }
    public void setData(CircleColumnVO data) {
        this.data = data;
    }
}
