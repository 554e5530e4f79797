/*
 * Response type whose data field holds one CommentListDataModel object, beside the members
 * BaseResponse provides.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class CommentListResponse extends BaseResponse {

    private CommentListDataModel data;

    public CommentListDataModel getData() {
        return data;
    }

    public void setData(CommentListDataModel data) {
        this.data = data;
    }
}
