/*
 * Holds the parsed reply for one submitted answer sheet. The nested AnswerDetail gives the sheet
 * id, the submission time as text, and the answered questions, each with its chosen options.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

/**
 * Reply of m/survey/getAnswerDetail: a submitted answer sheet.
 */
public class AnswerDetailResponse extends BaseResponse {
    private AnswerDetail data;

    public AnswerDetail getData() {
        return data;
    }

    public void setData(AnswerDetail data) {
        this.data = data;
    }

    public static class AnswerDetail {
        private String id;
        /**
         * Kept as the text from the reply; nothing here parses it into a date.
         */
        private String submitTimeStr;
        private List<AnswerDetailList> answerList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSubmitTimeStr() {
            return submitTimeStr;
        }

        public void setSubmitTimeStr(String submitTimeStr) {
            this.submitTimeStr = submitTimeStr;
        }

        public List<AnswerDetailList> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(List<AnswerDetailList> answerList) {
            this.answerList = answerList;
        }
    }
}
