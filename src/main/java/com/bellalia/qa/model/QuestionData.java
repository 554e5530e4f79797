/*
 * Serves as one model for several kinds of entry, so any one instance fills only some of its
 * fields. The fields before text are public and are read and written directly, with id also
 * reachable through accessors; the rest are private behind getters and setters. Identity rests on
 * id alone: equals and hashCode ignore every other field, so collection lookups treat two
 * instances with the same id as the same entry. The attachment, questionnaire and video lists
 * reuse classes nested in MaterialDetailResult.Data.
 */
package com.bellalia.qa.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question, article, bounty or material entry of the Q&A feeds and detail screens.
 */
public class QuestionData implements Serializable {
    /**
     * Public yet also wrapped by getId and setId; both paths touch the same field, and equals and
     * hashCode read it directly.
     */
    public String id;
    public String name;
    public String digest;
    public String columnName;
    /**
     * onePoint and isPrivlige are strings, not numbers or booleans, so callers compare or parse
     * them as text.
     */
    public String onePoint;
    public String isPrivlige;
    public int top;
    public int percentage;
    public int readCount;
    public int recommReadCount;
    public int getPoint;
    public int getUserCount;
    public int sumCount;
    public int canPoint;
    public boolean mustRead;
    public boolean read;
    /**
     * getUser and recommendUserers are declared as ArrayList, not List, so only ArrayList
     * instances can be assigned to them.
     */
    public ArrayList<User> getUser;
    public ArrayList<MustReadInfo> recommendUserers;
    /**
     * These three lists reuse the element types nested in MaterialDetailResult.Data, so fields
     * added there appear here too.
     */
    public List<MaterialDetailResult.Data.Attachment> attachFiles;
    public List<MaterialDetailResult.Data.Questionarie> questionaries;
    public List<MaterialDetailResult.Data.Video> videos;
    public Content content;
    private String text;
    /**
     * A String here, while questionType just below is an int; the two are separate fields, and
     * neither is derived from the other.
     */
    private String type;
    private String status;
    private String price;
    private String detail;
    private String questionId;
    private int questionType;
    private long createTime;
    private long deadline;
    private CreaterModel creator;
    private CreaterModel respondent;
    private ContentModel answer;
    /**
     * A CommentListData, while answer is a ContentModel, so the two answer fields have different
     * shapes.
     */
    private CommentListData bestAnswer;
    private List<String> pics;
    private int likes;
    private int views;
    private int replyCount;
    private int rewards;
    private int answerStatus;
    private boolean canSee;
    private boolean liked;
    private boolean collected;
    private boolean rewarded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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

    public ContentModel getAnswer() {
        return answer;
    }

    public void setAnswer(ContentModel answer) {
        this.answer = answer;
    }

    public CommentListData getBestAnswer() {
        return bestAnswer;
    }

    public void setBestAnswer(CommentListData bestAnswer) {
        this.bestAnswer = bestAnswer;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getRewards() {
        return rewards;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }

    public boolean isCanSee() {
        return canSee;
    }

    public void setCanSee(boolean canSee) {
        this.canSee = canSee;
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

    /**
     * Two instances are equal only when both are QuestionData and this id is non-null and equals
     * the other id; for example, ids "q1" and "q1" match even if every other field differs. With a
     * null id, equals returns false for every argument, including the same instance.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof QuestionData && id != null && id.equals(((QuestionData) o).id);
    }

    /**
     * Hashes id alone, giving 0 when it is null, so instances equal under equals always share a
     * hash code, as HashMap and HashSet require.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Holds a text and a list of Medias; each media item has a url, an int type and an int
     * longTime, all as public fields.
     */
    public static class Content implements Serializable {
        public List<Medias> medias;
        public String text;

        public static class Medias implements Serializable {
            public String url;
            public int type;
            public int longTime;
        }
    }

    /**
     * Pairs a long recommendTime with a RecommendUser holding headPic, userId and username; every
     * field is public, with no accessors.
     */
    public static class MustReadInfo implements Serializable {
        public long recommendTime;
        public RecommendUser recommendUser;

        public static class RecommendUser implements Serializable {
            public String headPic;
            public String userId;
            public String username;
        }
    }
}
