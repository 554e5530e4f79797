/*
 * BaseResponse that keeps a CommentListDataModel payload in a private field with a plain getter
 * and setter.
 */
package com.bellalia.qa.model;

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
