/*
 * Holds one community entry with its content, author, circle links, counters and the viewer's own
 * flags, filled from list and detail replies. Most members are plain fields with getters and
 * setters; the exceptions are equals and hashCode, which make identity rest on id alone so that
 * lists and hash sets can spot an entry already present. Counters and flags are primitives, so any
 * that are never set stay at 0 or false.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * A post ("1"), question ("2") or reward question ("3") as the community lists and detail calls return it.
 */
public class QuestionData extends BaseModel {

    private String id;
    /**
     * type and status are strings, so a check against a code must compare text, for example
     * "2".equals(getType()).
     */
    private String type;
    private String status;
    /**
     * amount is held as a string, not a number, so arithmetic on it needs parsing first.
     */
    private String amount;
    private ContentModel content;
    /**
     * user and toUser share the CreaterModel type, while toDept uses DeptData instead of the
     * DeptVo type of deptVO and source.
     */
    private CreaterModel user;
    private DeptVo deptVO;
    private DeptVo source;
    private ColumnData column;
    /**
     * reply holds a CommentListData object, not a count; the count is replyCount.
     */
    private CommentListData reply;
    private CreaterModel toUser;
    private DeptData toDept;
    /**
     * likeUsers and rewardUsers are lists kept apart from likeCount and rewardCount, so a list may
     * hold fewer people than its counter says.
     */
    private List<CreaterModel> likeUsers;
    private List<CreaterModel> rewardUsers;
    private List<String> labelNames;
    /**
     * createTime and deadline are longs; their unit is whatever the server sends, and nothing here
     * converts it.
     */
    private long createTime;
    private long deadline;
    private int viewCount;
    private int likeCount;
    private int replyCount;
    private int rewardCount;
    /**
     * The viewer's flags liked, rewarded, canSee, collected and stickTop are primitives that read
     * false when never set.
     */
    private boolean liked;
    private boolean rewarded;
    private boolean canSee;
    private boolean collected;
    private boolean stickTop;
    private String platformId;
    private int platformType;
    /**
     * isManager, hasAuthority and deleted are strings, not booleans, so a test must compare their
     * text.
     */
    private String isManager;
    private String hasAuthority;
    private String deleted;
    private String auditor;
    /**
     * identify is an int here, matching the int of the same name in SendModel.
     */
    private int identify;
    private String detail;
    private int count;
    /**
     * questionId and questionType sit beside id and type, and questionType is an int while type is
     * a string.
     */
    private String questionId;
    private int questionType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public ContentModel getContent() {
        return content;
    }

    public void setContent(ContentModel content) {
        this.content = content;
    }

    public CreaterModel getUser() {
        return user;
    }

    public void setUser(CreaterModel user) {
        this.user = user;
    }

    public DeptVo getDeptVO() {
        return deptVO;
    }

    public void setDeptVO(DeptVo deptVO) {
        this.deptVO = deptVO;
    }

    public DeptVo getSource() {
        return source;
    }

    public void setSource(DeptVo source) {
        this.source = source;
    }

    public ColumnData getColumn() {
        return column;
    }

    public void setColumn(ColumnData column) {
        this.column = column;
    }

    public CommentListData getReply() {
        return reply;
    }

    public void setReply(CommentListData reply) {
        this.reply = reply;
    }

    public CreaterModel getToUser() {
        return toUser;
    }

    public void setToUser(CreaterModel toUser) {
        this.toUser = toUser;
    }

    public DeptData getToDept() {
        return toDept;
    }

    public void setToDept(DeptData toDept) {
        this.toDept = toDept;
    }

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

    public List<String> getLabelNames() {
        return labelNames;
    }

    public void setLabelNames(List<String> labelNames) {
        this.labelNames = labelNames;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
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

    public boolean isCanSee() {
        return canSee;
    }

    public void setCanSee(boolean canSee) {
        this.canSee = canSee;
    }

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

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public String getHasAuthority() {
        return hasAuthority;
    }

    public void setHasAuthority(String hasAuthority) {
        this.hasAuthority = hasAuthority;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getAuditor() {
        return auditor;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    /**
     * Two entries are the same post when their ids match, so a feed drops rows it already shows.
     */
    @Override
    public boolean equals(Object o) {
        // Equality rests on id alone: two entries with the same non-null id are equal whatever
        // their counters or flags, so contains or a set treats a refreshed copy of a row as the
        // row already shown. An entry whose id is null equals no other entry.
        return o instanceof QuestionData && id != null && id.equals(((QuestionData) o).id);
    }

    @Override
    public int hashCode() {
        // The hash is the id's own hash, or 0 when id is null, which keeps equal entries in the
        // same bucket; calling setId on an entry already stored in a hash-based set or map changes
        // its hash, and the entry can no longer be found there.
        return id == null ? 0 : id.hashCode();
    }
}
