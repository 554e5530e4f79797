/*
 * BaseResponse carrying one CommentListData payload, the same type CommentListDataResponse uses,
 * through a private field with a getter and setter.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

// 回复评论信息
public class ReplyListResponse extends BaseResponse {

    private CommentListData data;

    public CommentListData getData() {
        return data;
    }

    public void setData(CommentListData data) {
        this.data = data;
    }
}
