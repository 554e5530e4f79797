/*
 * Plain bean for one save-answer request. It holds who is asking (access_token and userId), which
 * survey and answer sheet the answer belongs to, and the answer itself as option seqs or text.
 */
package com.bellalia.surveylibrary.model;

/**
 * One answer to save: the question's seq with the chosen option seqs (comma separated) or the text.
 */
public class ExamParam {
    private String access_token;
    private String userId;
    private String surveyId;
    private String answerSheetId;
    /**
     * The seq of the question being answered, not of an option.
     */
    private String seq;
    /**
     * For example, choosing the options with seqs 2 and 5 gives "2,5".
     */
    private String optionSeqs;
    private String text;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getAnswerSheetId() {
        return answerSheetId;
    }

    public void setAnswerSheetId(String answerSheetId) {
        this.answerSheetId = answerSheetId;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getOptionSeqs() {
        return optionSeqs;
    }

    public void setOptionSeqs(String optionSeqs) {
        this.optionSeqs = optionSeqs;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
