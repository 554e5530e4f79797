/*
 * Response type whose data field holds one QuestionModel object rather than a list.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class QuestionListResponse extends BaseResponse {

    private QuestionModel data;

    public QuestionModel getData() {
        return data;
    }

    public void setData(QuestionModel data) {
        this.data = data;
    }
}
