package com.bellalia.wwhappy.data;

/** Posted when an option is chosen: go on to the next question. */
public class NextQuestionEvent {
    public int questionSeq;
    public int answerSeq;

    public NextQuestionEvent(int questionSeq, int answerSeq) {
        this.questionSeq = questionSeq;
        this.answerSeq = answerSeq;
    }
}
