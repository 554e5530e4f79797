/*
 * Holds the question carried by a detail reply on top of the common reply fields; data is null
 * until setData runs.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

/**
 * Reply of /qora/question/detail, /oneDetail and /simple.
 */
public class QuestionDetailResponse extends BaseResponse {
    private QuestionData data;

    public QuestionData getData() {
        return data;
    }

    public void setData(QuestionData data) {
        this.data = data;
    }
}
