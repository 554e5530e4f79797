/*
 * Search result as a BaseResponse. DataBean pairs a list of matching users (CreaterModel) with a
 * list of matching questions (QAQuestionModel), and the moreQuestion and moreUser flags mark
 * whether each list has further results.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class QASearchResultResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Both flags default to false and both lists to null, so getUsers and getQuestionVOs can
         * return null.
         */
        private boolean moreQuestion;
        private boolean moreUser;
        private List<CreaterModel> users;
        private List<QAQuestionModel> questionVOs;

        /**
         * Boolean getters use the is-prefix that the JavaBean convention uses for boolean
         * properties.
         */
        public boolean isMoreQuestion() {
            return moreQuestion;
        }

        public void setMoreQuestion(boolean moreQuestion) {
            this.moreQuestion = moreQuestion;
        }

        public boolean isMoreUser() {
            return moreUser;
        }

        public void setMoreUser(boolean moreUser) {
            this.moreUser = moreUser;
        }

        /**
         * Returns the stored list object itself, so changes a caller makes are visible through
         * this DataBean.
         */
        public List<CreaterModel> getUsers() {
            return users;
        }

        public void setUsers(List<CreaterModel> users) {
            this.users = users;
        }

        /**
         * Same as getUsers: returns the stored list itself, null when unset.
         */
        public List<QAQuestionModel> getQuestionVOs() {
            return questionVOs;
        }

        public void setQuestionVOs(List<QAQuestionModel> questionVOs) {
            this.questionVOs = questionVOs;
        }

    }
}
