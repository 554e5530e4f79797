/*
 * Response type whose data field holds one AnswerModel, alongside whatever BaseResponse itself
 * carries.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class AnswerResponse extends BaseResponse {
    private AnswerModel data;

    public AnswerModel getData() {
        return data;
    }

    public void setData(AnswerModel data) {
        this.data = data;
    }
}
