/*
 * Plain holder of one pre-recorded message: its id, the courseware it belongs to with that item's
 * index and image URL, a send status, and the message content.
 */
package com.bellalia.microschool.data.bean;

import com.bellalia.microschool.data.db.WXTMessageContent;

/** A message the teacher recorded before the course; sendStatus 0 = not sent yet. */
public class PrerecordMessage {
    private String preRecordId;
    private String courseWareId;
    /**
     * Defaults to 0, so a newly built instance counts as not sent until this is set.
     */
    private int sendStatus;
    /**
     * Held by reference; the setter does not copy the content object.
     */
    private WXTMessageContent content;
    /**
     * An int, so 0 until set.
     */
    private int courseWareIndex;
    private String courseWareImageUrl;

    public String getPreRecordId() {
        return preRecordId;
    }

    public void setPreRecordId(String preRecordId) {
        this.preRecordId = preRecordId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public WXTMessageContent getContent() {
        return content;
    }

    public void setContent(WXTMessageContent content) {
        this.content = content;
    }

    public int getCourseWareIndex() {
        return courseWareIndex;
    }

    public void setCourseWareIndex(int courseWareIndex) {
        this.courseWareIndex = courseWareIndex;
    }

    public String getCourseWareImageUrl() {
        return courseWareImageUrl;
    }

    public void setCourseWareImageUrl(String courseWareImageUrl) {
        this.courseWareImageUrl = courseWareImageUrl;
    }
}
