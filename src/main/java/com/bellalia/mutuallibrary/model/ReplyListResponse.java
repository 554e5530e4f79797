/*
 * Response type whose data holds one CommentListData, the answer-or-comment model with its replies
 * and counts.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class ReplyListResponse extends BaseResponse {
    private CommentListData data;

    public CommentListData getData() {
        return data;
    }

    public void setData(CommentListData data) {
        this.data = data;
    }
}
