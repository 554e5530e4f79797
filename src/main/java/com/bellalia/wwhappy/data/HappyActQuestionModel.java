package com.bellalia.wwhappy.data;

import java.util.List;

/** A quiz question: its order, text, the points a right answer gives and its options. */
public class HappyActQuestionModel {
    public int seq;
    public String name;
    public int score;
    public List<Options> options;

    public static class Options {
        public int seq;
        public String name;
        public boolean selected;
        /** 1 when this option is the right answer. */
        public int ifRight;
    }
}
