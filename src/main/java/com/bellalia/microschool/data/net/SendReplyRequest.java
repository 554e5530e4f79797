/*
 * Request body for one reply to a discussion: the course, the discussion being answered
 * (sourceId), and either text or a voice clip.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.microschool.data.db.VoiceMessage;

/** Body of /learn/reply: a text or voice answer to a discussion; role 0 teacher, 1 assistant. */
public class SendReplyRequest {
    private String courseId;
    private String sourceId;
    private String text;
    /**
     * Boxed Integer, so the role stays null until setRole is called. The setter takes a plain int,
     * so a null role can never be set back once a value is in place.
     */
    private Integer role;
    /**
     * The spoken reply; it is left null for a text reply.
     */
    private VoiceMessage voice;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public VoiceMessage getVoice() {
        return voice;
    }

    public void setVoice(VoiceMessage voice) {
        this.voice = voice;
    }
}
