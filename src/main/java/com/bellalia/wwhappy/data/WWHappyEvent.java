/*
 * Holds one pushed activity update as a plain mutable bean with getters and setters and no other
 * logic, so whatever fills it decides which fields are set. Int fields left unset read as 0 and
 * strings as null, so a reader cannot tell an absent amount or count from a zero one.
 */
package com.bellalia.wwhappy.data;

/** A live update of an activity: bizType zzl_prize_result (amount, winnerCount, seq) or zzl_submit_paper_count (count). */
public class WWHappyEvent {
    private String actId;
    private String bizType;
    private int amount;
    private int winnerCount;
    private int seq;
    /**
     * Filled only for the paper-count bizType; on a prize result it stays 0.
     */
    private int count;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getWinnerCount() {
        return winnerCount;
    }

    public void setWinnerCount(int winnerCount) {
        this.winnerCount = winnerCount;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
