package com.bellalia.wwhappy.data;

/** The user's prize of an activity: the amount won and the rank. */
public class HappyActResult {
    public int amount;
    public int seq;
}
