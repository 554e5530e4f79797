/*
 * Response type whose data field holds one LikeModel object, added to BaseResponse's members.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class LikeResponse extends BaseResponse {

    private LikeModel data;

    public LikeModel getData() {
        return data;
    }

    public void setData(LikeModel data) {
        this.data = data;
    }
}
