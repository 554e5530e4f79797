/*
 * Response type whose data field holds one MemberCircleStatus object, beside the members inherited
 * from BaseResponse.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class MemberCircleStatusResponse extends BaseResponse {
    private MemberCircleStatus data;

    public MemberCircleStatus getData() {
        return data;
    }

    public void setData(MemberCircleStatus data) {
        this.data = data;
    }
}
