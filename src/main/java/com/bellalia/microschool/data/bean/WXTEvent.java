/*
 * A plain holder for one event about a micro course: a business type string, the course id, a
 * status, an amount and a timestamp, with getters and setters. The BIZ_TYPE constants are the type
 * values that callers can compare against getBitType().
 */
package com.bellalia.microschool.data.bean;

public class WXTEvent {
    /**
     * Constants only; nothing in this class checks that bitType holds one of them.
     */
    public static final String BIZ_TYPE_MICRO_COURSE_STATUS = "micro_course_status";
    public static final String BIZ_TYPE_MICRO_NEW_PARISE = "micro_new_parise";
    public static final String BIZ_TYPE_MICRO_NEW_LIVEMSG = "micro_new_livemsg";
    public static final String BIZ_TYPE_MICRO_NEW_REWARD = "micro_new_reward";
    public static final String BIZ_TYPE_MICRO_NEW_COMMENT = "micro_new_comment";

    private String bitType;
    private String courseId;
    private int status;
    private int amount;
    private long ts;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBitType() {
        return bitType;
    }

    public void setBitType(String bitType) {
        this.bitType = bitType;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Prints bitType, courseId, ts and amount; status is not part of the output.
     */
    @Override
    public String toString() {
        return "WXTEvent{" +
                "bitType='" + bitType + '\'' +
                ", courseId='" + courseId + '\'' +
                ", ts=" + ts +
                ", amount=" + amount +
                '}';
    }
}
