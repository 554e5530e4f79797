/*
 * Gathers the text, media, labels, audience and publisher fields of one publish request; every
 * member is a plain field with a getter and setter, and nothing is checked or derived here.
 * Primitive members keep 0 or false when never set, so the caller must set each one that the
 * chosen kind of publish needs.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import com.bellalia.wechatpicker.model.VideoInfoModel;
import java.util.List;

/**
 * JSON body of the publish calls (post, paid post, reprint, question, reward question).
 */
public class SendModel extends BaseModel {

    /**
     * type is an int here, while QuestionData reports its type as a string.
     */
    private int type;
    /**
     * mainBody and summary are separate strings; nothing here derives the summary from the body.
     */
    private String mainBody;
    private String summary;
    /**
     * pics holds picture strings, while video items travel in supplements as VideoInfoModel, not
     * as this package's Supplement type.
     */
    private List<String> pics;
    private List<VideoInfoModel> supplements;
    private List<String> labelNames;
    private String columnId;
    /**
     * amount is a string, matching QuestionData's amount field.
     */
    private String amount;
    /**
     * open and all are primitives that default to false.
     */
    private boolean open;
    private boolean all;
    /**
     * deptIds lists ids as strings and stays null unless set.
     */
    private List<String> deptIds;
    private String userId;
    /**
     * identify and identifyId are set separately; no code here ties the int to its id string.
     */
    private int identify;
    private String identifyId;
    /**
     * platformId and platformType have the same names and types as in QuestionData.
     */
    private String platformId;
    private int platformType;
    /**
     * terminal is an int that reads 0 until set.
     */
    private int terminal;
    private String articleUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMainBody() {
        return mainBody;
    }

    public void setMainBody(String mainBody) {
        this.mainBody = mainBody;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public List<VideoInfoModel> getSupplements() {
        return supplements;
    }

    public void setSupplements(List<VideoInfoModel> supplements) {
        this.supplements = supplements;
    }

    public List<String> getLabelNames() {
        return labelNames;
    }

    public void setLabelNames(List<String> labelNames) {
        this.labelNames = labelNames;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public List<String> getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(List<String> deptIds) {
        this.deptIds = deptIds;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public String getIdentifyId() {
        return identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }
}
