/*
 * Plain holder of one course log entry, read and written through getters and setters with no
 * checks.
 */
package com.bellalia.microschool.data.bean;

/** A course log entry: action 0 start, 1 reward, 2 screenshot, 9 end. */
public class CourseNotify {
    private int action;
    private String desc;
    private String parseUserName;
    /**
     * The reward amount and unit are kept as strings, so any number formatting is up to whoever
     * sets them.
     */
    private String rewardAmount;
    private String rewardUnit;
    /**
     * Defaults to 0 until set.
     */
    private long time;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getParseUserName() {
        return parseUserName;
    }

    public void setParseUserName(String parseUserName) {
        this.parseUserName = parseUserName;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public void setRewardUnit(String rewardUnit) {
        this.rewardUnit = rewardUnit;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
