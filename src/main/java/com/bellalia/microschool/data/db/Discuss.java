/*
 * One row of the discuss table, mapped by ORMLite: a course discussion with its sender id, send
 * time, text and a reply flag. The sender's user object is carried in memory only.
 */
package com.bellalia.microschool.data.db;

import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "discuss")
public class Discuss {
    /**
     * id is the primary key, so a second discussion saved with the same id goes to the same row.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String courseId;
    @DatabaseField
    private String sendUserId;
    /**
     * Stored as a long column; 0 until set.
     */
    @DatabaseField
    private long sendTime;
    @DatabaseField
    private String content;
    /**
     * Mapped as a boolean column; false until set.
     */
    @DatabaseField
    private boolean hasReply;
    private MicroSchoolUser microSchoolUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasReply() {
        return hasReply;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }

    public MicroSchoolUser getMicroSchoolUser() {
        return microSchoolUser;
    }

    public void setMicroSchoolUser(MicroSchoolUser microSchoolUser) {
        this.microSchoolUser = microSchoolUser;
    }
}
