/*
 * Request body for a reward to a course: the course id, an amount and a type code.
 */
package com.bellalia.microschool.data.net;

/** Body of /learn/reward. */
public class RewardRequest {
    private String courseId;
    private int amount;
    /**
     * Type code of the reward; its meaning is set by the server, and it is 0 when left unset.
     */
    private int type;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
