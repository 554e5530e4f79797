/*
 * Plain holder of a class-room course: ids for course, class, owner and learn record, plus theme,
 * form, status, begin time, a voice-only flag and the courseware list. Getters and setters pass
 * values through unchanged, with no checks between fields.
 */
package com.bellalia.microschool.data.bean;

import java.util.List;

/** A course as the class room sees it (answer of /learn/start). status 1 running, 9 ended. */
public class LiveCourse {
    private String courseId;
    private String classId;
    private String ownerId;
    private String theme;
    private String learnRecordId;
    private int form;
    /**
     * Defaults to 0 until set, which matches neither 1 nor 9.
     */
    private int status;
    /**
     * Stored as a long; 0 until set.
     */
    private long beginTime;
    /**
     * False until set.
     */
    private boolean onlyVoice;
    /**
     * Null until set. The setter keeps the given list itself, so later changes to that list show
     * here, and the getter returns the same list.
     */
    private List<CourseWare> coursewareList;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getLearnRecordId() {
        return learnRecordId;
    }

    public void setLearnRecordId(String learnRecordId) {
        this.learnRecordId = learnRecordId;
    }

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public boolean isOnlyVoice() {
        return onlyVoice;
    }

    public void setOnlyVoice(boolean onlyVoice) {
        this.onlyVoice = onlyVoice;
    }

    public List<CourseWare> getCoursewareList() {
        return coursewareList;
    }

    public void setCoursewareList(List<CourseWare> coursewareList) {
        this.coursewareList = coursewareList;
    }
}
