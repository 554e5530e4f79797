/*
 * Holds one answer or comment of an entry as the server sends it. It carries two user records, a
 * content body, second-level replies and counters, with state flags for the current user. It is a
 * plain bean: no field is checked or derived, and every getter returns exactly what was set.
 */
package com.bellalia.qa.model;

import java.io.Serializable;
import java.util.List;

/**
 * One answer or comment of an entry, with its second-level replies.
 */
public class CommentListData implements Serializable {
    private String id;
    private String questionId;
    /**
     * Two separate user records; either may be null when absent.
     */
    private CreaterModel creator;
    private CreaterModel respondent;
    private ContentModel content;
    /**
     * A raw long, kept as given; it is not converted or formatted here.
     */
    private long createTime;
    /**
     * Null until set; callers should check before iterating.
     */
    private List<ReplyTwoVos> replyTwoVos;
    /**
     * The counters default to 0 when never set, and nothing here keeps them in step with the flags
     * below.
     */
    private int likes;
    private int rewards;
    private int point;
    private int replyCount;
    private int status;
    private int collectType;
    private int questionStatus;
    private int questionType;
    /**
     * These default to false; setting one does not change any counter.
     */
    private boolean liked;
    private boolean collected;
    private boolean rewarded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public CreaterModel getCreator() {
        return creator;
    }

    public void setCreator(CreaterModel creator) {
        this.creator = creator;
    }

    public CreaterModel getRespondent() {
        return respondent;
    }

    public void setRespondent(CreaterModel respondent) {
        this.respondent = respondent;
    }

    public ContentModel getContent() {
        return content;
    }

    public void setContent(ContentModel content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The stored list itself is returned, so changes made through it change this object.
     */
    public List<ReplyTwoVos> getReplyTwoVos() {
        return replyTwoVos;
    }

    public void setReplyTwoVos(List<ReplyTwoVos> replyTwoVos) {
        this.replyTwoVos = replyTwoVos;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getRewards() {
        return rewards;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    public int getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }
}
