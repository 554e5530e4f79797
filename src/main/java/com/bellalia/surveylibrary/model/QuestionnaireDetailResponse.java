/*
 * Holds the parsed questionnaire detail reply. The nested Detail gives the title, the app name
 * title, the creation time and the list of questions.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

/**
 * Reply of survey/surveys/latest/i{id}: a questionnaire with its questions.
 */
public class QuestionnaireDetailResponse extends BaseResponse {
    private Detail data;

    public Detail getData() {
        return data;
    }

    public void setData(Detail data) {
        this.data = data;
    }

    /**
     * Unlike the beans in its list, this class is not Serializable.
     */
    public static class Detail {
        private String title;
        private String appNameTitle;
        private long createTime;
        /**
         * Each entry pairs a question with its options.
         */
        private List<QuestionListModel> questionList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAppNameTitle() {
            return appNameTitle;
        }

        public void setAppNameTitle(String appNameTitle) {
            this.appNameTitle = appNameTitle;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public List<QuestionListModel> getQuestionList() {
            return questionList;
        }

        public void setQuestionList(List<QuestionListModel> questionList) {
            this.questionList = questionList;
        }
    }
}
