/*
 * Response type whose data field holds one GroupsMoreModel object, beside the members inherited
 * from BaseResponse.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class GroupsMoreResponse extends BaseResponse {

    private GroupsMoreModel data;

    public GroupsMoreModel getData() {
        return data;
    }

    public void setData(GroupsMoreModel data) {
        this.data = data;
    }
}
