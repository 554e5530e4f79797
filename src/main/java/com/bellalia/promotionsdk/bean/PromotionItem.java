/*
 * Describes one content step of a promotion as a plain data model extending BaseModel: its
 * sequence, a type code, text, links to a page, a survey, audio and a picture, a skip delay in
 * seconds, an amount, a watched flag, a list of PicText entries, a red package id, a rule text and
 * a paper type. Only getters and setters exist, with no checks or derived values, so the type code
 * does not limit which fields are filled. Unset numbers read as 0, unset booleans as false and
 * unset references as null.
 */
package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseModel;

import java.util.List;

public class PromotionItem extends BaseModel {

    private int sequence;
    private int type;
    private String text;
    private String url;
    private String surveyId;
    /**
     * Number of seconds given as a delay; no unit conversion or minimum is applied here.
     */
    private int skipAfterSecs;
    private String voiceUrl;// 语音 url
    private String picUrl; // 图片url

    private int amount;// 权益金额
    /**
     * Through the JavaBeans accessors isHaveWatch and setHaveWatch this flag appears as the
     * property haveWatch, while the field itself is named isHaveWatch.
     */
    private boolean isHaveWatch;// 是否看过
    /**
     * May stay null when no PicText entries were set; the getter returns the stored list itself.
     */
    private List<PicText> vpictureList;
    private String redPackageId;
    private String rule;
    /**
     * Integer code like type, stored without range checks.
     */
    private int paperType;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String suryeyId) {
        this.surveyId = suryeyId;
    }

    public int getSkipAfterSecs() {
        return skipAfterSecs;
    }

    public void setSkipAfterSecs(int skipAfterSecs) {
        this.skipAfterSecs = skipAfterSecs;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }


    public boolean isHaveWatch() {
        return isHaveWatch;
    }

    public void setHaveWatch(boolean haveWatch) {
        isHaveWatch = haveWatch;
    }

    public List<PicText> getVpictureList() {
        return vpictureList;
    }

    public void setVpictureList(List<PicText> vpictureList) {
        this.vpictureList = vpictureList;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getRedPackageId() {
        return redPackageId;
    }

    public void setRedPackageId(String redPackageId) {
        this.redPackageId = redPackageId;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }
}
