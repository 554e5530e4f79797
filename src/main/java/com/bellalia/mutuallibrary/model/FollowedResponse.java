/*
 * Response type whose data field holds one FollowedModel object, added to what BaseResponse
 * already carries.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class FollowedResponse extends BaseResponse {


    private FollowedModel data;

    public FollowedModel getData() {
        return data;
    }

    public void setData(FollowedModel data) {
        this.data = data;
    }
}
