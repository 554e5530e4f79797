/*
 * Holds the reply to submitting an answer sheet. The id of the stored result is read through
 * getData().getId(), and data stays null when the reply has none.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseResponse;

/**
 * Reply of m/survey/submitAnswerSheet: the id of the submitted result.
 */
public class SubmitAnswerResponse extends BaseResponse {
    private SubmitData data;

    public SubmitData getData() {
        return data;
    }

    public void setData(SubmitData data) {
        this.data = data;
    }

    public static class SubmitData {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
