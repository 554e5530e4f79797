package com.bellalia.surveylibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * One answered question: the question and the options the user chose (or the text typed, as the
 * name of a single option).
 */
public class AnswerDetailList implements Serializable {
    private Question question;
    private List<Option> options;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }
}
