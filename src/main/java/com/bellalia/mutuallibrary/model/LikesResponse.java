/*
 * Response type whose data field is a list of LikesModel entries, each an id paired with a user.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class LikesResponse extends BaseResponse {

    private List<LikesModel> data;

    public List<LikesModel> getData() {
        return data;
    }

    public void setData(List<LikesModel> data) {
        this.data = data;
    }
}
