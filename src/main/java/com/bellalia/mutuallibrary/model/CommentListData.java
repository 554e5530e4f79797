/*
 * Holds one answer or comment with its author, content, counts and flags, plus the question and
 * material it is tied to. Every field is private and is reached only through its own getter and
 * setter. No setter checks or derives anything, so counts such as likeCount, replyCount and
 * rewardCount change only when they are set directly. When never set, numeric fields are 0,
 * booleans are false and object fields are null, except likeUserStr.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

import java.util.List;

public class CommentListData extends BaseModel {
    /**
     * materiaId and questionId are independent identifiers, with no link to the id field further
     * down. Each stays null until its setter runs.
     */
    private String materiaId;
    private String questionId;
    /**
     * Read and written through getAmount and setAmount near the end of the class. It is 0 when
     * never set.
     */
    private int amount;
    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }


    /**
     * Both flags are declared after their accessors, which Java allows. Each is false until its
     * setter is called.
     */
    private boolean collected;//收藏
    private boolean  stickTop;
    public String getMateriaId() {
        return materiaId;
    }

    public void setMateriaId(String materiaId) {
        this.materiaId = materiaId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    private int questionType;
    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
    /**
     * 回答或者评论的id
     */
    private String id;
    /**
     * 创建回答或者评论的用户
     */
    private CreaterModel creator;
    /**
     * 回答或者评论的内容
     */
    private ContentModel content;
    /**
     * 回答或者评论的创建时间
     */
    private long createTime;
    /**
     * 回答或者评论下的评论个数
     */
    private int replyCount;
    /**
     * 是否点过赞
     */
    private boolean liked;
    /**
     * 是否打赏过
     */
    private boolean rewarded;

    /**
     * status and questionStatus are separate int fields, and both are 0 when never set. Nothing
     * here ties one to the other.
     */
    private int status;
    /**
     * 最近的两条回复
     */
    private List<ReplyTwoVos> replyTwoVos;

    private int point;
    /**
     * 被赞的总量
     */
    private int likeCount;

    /**
     * user is a CreaterModel separate from creator above, so setting one leaves the other
     * unchanged.
     */
    private CreaterModel user;

    private int questionStatus;

    public int getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public CreaterModel getUser() {
        return user;
    }

    public void setUser(CreaterModel user) {
        this.user = user;
    }

    /**
     * The likeUsers and rewardUsers lists are kept apart from likeCount and rewardCount. Nothing
     * here keeps a list size equal to its count, so each value must be set on its own.
     */
    private List<CreaterModel> likeUsers;
    private List<CreaterModel> rewardUsers;

    private int rewardCount;

    public List<CreaterModel> getLikeUsers() {
        return likeUsers;
    }

    public void setLikeUsers(List<CreaterModel> likeUsers) {
        this.likeUsers = likeUsers;
    }

    public List<CreaterModel> getRewardUsers() {
        return rewardUsers;
    }

    public void setRewardUsers(List<CreaterModel> rewardUsers) {
        this.rewardUsers = rewardUsers;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    /**
     * Initialised so that a fresh object returns a non-null value. A call to setLikeUserStr(null)
     * still stores null.
     */
    private String likeUserStr = "";

    public String getLikeUserStr() {
        return likeUserStr;
    }

    public void setLikeUserStr(String likeUserStr) {
        this.likeUserStr = likeUserStr;
    }

    /**
     * deptVo and deptVO below are two distinct fields that differ only in the case of their last
     * letter. Each has its own accessors, and writing one does not update the other.
     */
    private DeptVo deptVo;

    public DeptVo getDeptVo() {
        return deptVo;
    }

    public void setDeptVo(DeptVo deptVo) {
        this.deptVo = deptVo;
    }

    private DeptVo deptVO;

    public DeptVo getDeptVO() {
        return deptVO;
    }

    public void setDeptVO(DeptVo deptVO) {
        this.deptVO = deptVO;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CreaterModel getCreator() {
        return creator;
    }

    public void setCreator(CreaterModel creator) {
        this.creator = creator;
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

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list reference, so a caller that changes the list also changes this
     * object's replyTwoVos.
     */
    public List<ReplyTwoVos> getReplyTwoVos() {
        return replyTwoVos;
    }

    public void setReplyTwoVos(List<ReplyTwoVos> replyTwoVos) {
        this.replyTwoVos = replyTwoVos;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
