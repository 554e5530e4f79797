package com.bellalia.qa.utils;

/**
 * Counts behind the Q&A red dots: unanswered questions asked to the user and must-read entries.
 * The screen that shows the dots sets helper; others update it when it is there.
 */
public class QARedPointHelper {

    public static QARedPointHelper helper;

    private int answerCount;
    private int mustRead;

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setMustRead(int mustRead) {
        this.mustRead = mustRead;
    }

    public int getMustRead() {
        return mustRead;
    }

    public void setClearMustRead() {
        mustRead = 0;
    }
}
