package com.bellalia.wwhappy.data;

/** One answer of the sheet: the question's seq and the chosen option's seq. */
public class HappyAnswer {
    private int seq;
    private String answer;

    public HappyAnswer(int seq, String answer) {
        this.seq = seq;
        this.answer = answer;
    }

    public int getSeq() {
        return seq;
    }

    public String getAnswer() {
        return answer;
    }
}
