/*
 * Carries one diagnosis path's author, card and timing details for the path list; every member is
 * a plain field with a matching getter and setter, and none is derived or validated here.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A diagnosis path as the path list shows it.
 */
public class PathData extends BaseModel {

    private String id;
    /**
     * The author's name, picture and unit are three flat strings, not a nested user object as in
     * QuestionData.
     */
    private String authorName;
    private String authorHeadPic;
    private String authorUnit;
    /**
     * The card title, content and source name are separate strings; none is trimmed or checked for
     * null.
     */
    private String cardTitle;
    private String cardContent;
    private String cardFromName;
    /**
     * createTime is kept as a string, unlike the long createTime in QuestionData, so it must be
     * parsed before any date arithmetic.
     */
    private String createTime;
    /**
     * Both status ints read as 0 until their setters are called.
     */
    private int manageStatus;
    private int statusFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorHeadPic() {
        return authorHeadPic;
    }

    public void setAuthorHeadPic(String authorHeadPic) {
        this.authorHeadPic = authorHeadPic;
    }

    public String getAuthorUnit() {
        return authorUnit;
    }

    public void setAuthorUnit(String authorUnit) {
        this.authorUnit = authorUnit;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardContent() {
        return cardContent;
    }

    public void setCardContent(String cardContent) {
        this.cardContent = cardContent;
    }

    public String getCardFromName() {
        return cardFromName;
    }

    public void setCardFromName(String cardFromName) {
        this.cardFromName = cardFromName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getManageStatus() {
        return manageStatus;
    }

    public void setManageStatus(int manageStatus) {
        this.manageStatus = manageStatus;
    }

    public int getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(int statusFlag) {
        this.statusFlag = statusFlag;
    }
}
