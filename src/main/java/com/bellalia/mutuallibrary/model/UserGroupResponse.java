package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

/**
 * Reply listing the groups and unions of a user.
 */
public class UserGroupResponse extends BaseResponse {

    private UserGroupData data;

    public UserGroupData getData() {
        return data;
    }

    public void setData(UserGroupData data) {
        this.data = data;
    }
}
