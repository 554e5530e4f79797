/*
 * Response type whose data field holds a single MemberModel object rather than a list.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class MemberListResponse extends BaseResponse {
    private MemberModel data;

    public MemberModel getData() {
        return data;
    }

    public void setData(MemberModel data) {
        this.data = data;
    }
}
