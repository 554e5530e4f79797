/*
 * Wraps the single reply returned by the reply-detail call in the common reply fields. The flat
 * nested Data holds the reply's author, text, owning material and counters. Nothing is derived or
 * checked here: every field keeps whatever was set, and unset numbers read as 0.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;

/**
 * Reply of /material/reply/getReplyDetail.
 */
public class ReplyDetailResult extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested, so it holds no reference to the enclosing reply and can be serialized on its
     * own.
     */
    public static class Data implements Serializable {
        private String id;
        private String userId;
        private String userName;
        private String headUrl;
        private String orgName;
        private String content;
        /**
         * Identifier of the material this reply belongs to, kept as a plain string.
         */
        private String materialId;
        /**
         * Stored as a long, so a millisecond count fits without overflow; the unit is whatever the
         * server sends.
         */
        private long createTime;
        private int reward;
        /**
         * like and likeCount are separate ints with no link kept between them; setting one leaves
         * the other unchanged.
         */
        private int like;
        private int likeCount;
        /**
         * Plain int flag as sent; no code here interprets its values, and it reads 0 until set.
         */
        private int delete;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMaterialId() {
            return materialId;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getDelete() {
            return delete;
        }

        public void setDelete(int delete) {
            this.delete = delete;
        }
    }
}
