package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseResponse;

/**
 * Reply of getFirstQuestion and saveAnswerAndReturnNextQuestion2: the next question.
 */
public class GetFirstQuestionResponse extends BaseResponse {
    private GetFirstQuestionData data;

    public GetFirstQuestionData getData() {
        return data;
    }

    public void setData(GetFirstQuestionData data) {
        this.data = data;
    }
}
