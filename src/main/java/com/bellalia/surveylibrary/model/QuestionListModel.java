/*
 * Pairs a question with its options, both as AnswerModel beans. Being serializable, it can travel
 * in an Intent or a Bundle.
 */
package com.bellalia.surveylibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * A question of a questionnaire with its options.
 */
public class QuestionListModel implements Serializable {
    private AnswerModel question;
    private List<AnswerModel> options;

    public AnswerModel getQuestion() {
        return question;
    }

    public void setQuestion(AnswerModel question) {
        this.question = question;
    }

    public List<AnswerModel> getOptions() {
        return options;
    }

    public void setOptions(List<AnswerModel> options) {
        this.options = options;
    }
}
