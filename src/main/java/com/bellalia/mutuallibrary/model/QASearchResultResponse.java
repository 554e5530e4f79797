/*
 * Search result response whose data is a DataBean. The DataBean holds three result lists, for
 * groups, users and questions, and three "more" flags. Nothing here ties a flag to any list, so
 * each must be set on its own.
 */
package com.bellalia.mutuallibrary.model;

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

    /**
     * Static nested, so it can be created without an enclosing QASearchResultResponse. Every list
     * is null until its setter runs.
     */
    public static class DataBean {

        private List<Group> circleAuxiliaryVOs;
        /**
         * The three "more" flags are false when never set. They are read through isMoreDept,
         * isMoreQuestion and isMoreUser.
         */
        private boolean moreDept;
        private boolean moreQuestion;
        private boolean moreUser;
        private List<CreaterModel> users;
        private List<QAQuestionModel> questionVOs;

        public List<Group> getCircleAuxiliaryVOs() {
            return circleAuxiliaryVOs;
        }

        public void setCircleAuxiliaryVOs(List<Group> circleAuxiliaryVOs) {
            this.circleAuxiliaryVOs = circleAuxiliaryVOs;
        }

        public boolean isMoreDept() {
            return moreDept;
        }

        public void setMoreDept(boolean moreDept) {
            this.moreDept = moreDept;
        }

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

        public List<CreaterModel> getUsers() {
            return users;
        }

        public void setUsers(List<CreaterModel> users) {
            this.users = users;
        }

        public List<QAQuestionModel> getQuestionVOs() {
            return questionVOs;
        }

        public void setQuestionVOs(List<QAQuestionModel> questionVOs) {
            this.questionVOs = questionVOs;
        }
    }
}
