/*
 * Holds one survey question together with the answer sheet state shown beside it: the question and
 * its options, the sheet id, the survey description and question count, a finished flag, the typed
 * single-line text and whether a multi-line field should take focus. The fields are plain, with
 * getters and setters, and nothing is checked or derived.
 */
package com.bellalia.surveylibrary.model;

import java.util.List;

public class GetFirstQuestionData {
    private Question question;// 问题对应的对象
    private String answerSheetId;//本次答卷的ID
    private String desc;//调查主题描述
    /**
     * Kept as a String, so callers must parse it before doing any arithmetic on the count.
     */
    private String totalCount;//调查内问题总数
    private int ifFinished;//问题是否已完成
    /**
     * Options for the current question; null until setOptions is called, so readers should check
     * for null.
     */
    private List<Option> options;
    private String answerInput;//单行文本填入的值
    private boolean focus;//多行文本是否需要获取焦点

    /**
     * focus starts true, so a new instance asks the multi-line field to take focus until
     * setFocus(false) is called.
     */
    public GetFirstQuestionData() {
        focus = true;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public String getAnswerSheetId() {
        return answerSheetId;
    }

    public void setAnswerSheetId(String answerSheetId) {
        this.answerSheetId = answerSheetId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public int getIfFinished() {
        return ifFinished;
    }

    public void setIfFinished(int ifFinished) {
        this.ifFinished = ifFinished;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public String getAnswerInput() {
        return answerInput;
    }

    public void setAnswerInput(String answerInput) {
        this.answerInput = answerInput;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }
}
