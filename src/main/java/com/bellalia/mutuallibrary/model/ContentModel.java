/*
 * Collects every part of a post or question body in one object: text, pictures, supplements,
 * attachments, a shared card, web and cover addresses, article fields and a few flags. Reference
 * fields stay null and the int fields stay 0 when they are never set, so readers must null-check
 * each list before iterating.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * The body of a post or question: text, pictures, media, attachments and link card.
 */
public class ContentModel extends BaseModel {

    private String mainBody;
    /**
     * summary is held apart from mainBody and is not derived from it here. Either one may be null.
     */
    private String summary;
    private List<String> pics;
    private List<Supplement> supplements;
    /**
     * Each attachment pairs a FileModel with its own int type, separate from this body's type.
     */
    private List<AttachmentModel> attachments;
    /**
     * When present, this holds the shared card's type, id, project key and redirect address.
     */
    private CommonCard commonCard;
    private String h5Url;
    private String coverUrl;
    /**
     * The three article fields describe a linked article and are kept apart from h5Url and
     * coverUrl.
     */
    private String articleIcon;
    private String articleTitle;
    private String articleUrl;
    /**
     * An int code defaulting to 0, while show and terminal are kept as strings.
     */
    private int type;
    private String show;
    private String terminal;
    /**
     * An int, so a missing value reads as 0.
     */
    private int freeTime;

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

    public List<Supplement> getSupplements() {
        return supplements;
    }

    public void setSupplements(List<Supplement> supplements) {
        this.supplements = supplements;
    }

    public List<AttachmentModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentModel> attachments) {
        this.attachments = attachments;
    }

    public CommonCard getCommonCard() {
        return commonCard;
    }

    public void setCommonCard(CommonCard commonCard) {
        this.commonCard = commonCard;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getArticleIcon() {
        return articleIcon;
    }

    public void setArticleIcon(String articleIcon) {
        this.articleIcon = articleIcon;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }
}
