/*
 * Wraps one page of replies to a material in the common reply fields. The data nests three levels:
 * the outer result holds a Data page, the page holds a list of PageData entries, and each entry
 * holds its own list of Reply objects. All nested classes are static and Serializable, so each
 * level can be stored or passed alone. Nothing is computed here: lists are kept by reference, and
 * unset ints read as 0.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /material/reply/getReplyList.
 */
public class ReplyListResult extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Holds the paging values next to the entries, so a caller can compare pageIndex and total
     * against the list.
     */
    public static class Data implements Serializable {
        /**
         * The list reference is stored and returned as is, so changes made through getPageData
         * show up in this object.
         */
        private List<PageData> pageData;
        private int pageIndex;
        /**
         * Kept independent of pageData's size; nothing here keeps the two in step.
         */
        private int total;

        public List<PageData> getPageData() {
            return pageData;
        }

        public void setPageData(List<PageData> pageData) {
            this.pageData = pageData;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One top-level reply on the page: the same author and text fields as the detail reply,
         * plus replyCount and the nested replys list.
         */
        public static class PageData implements Serializable {
            private String id;
            private String userId;
            private String userName;
            private String headUrl;
            private String orgName;
            private String content;
            private long createTime;
            private int like;
            private int likeCount;
            private int reward;
            /**
             * A separate counter from replys; it can differ from replys.size(), since neither is
             * derived from the other.
             */
            private int replyCount;
            private int delete;
            /**
             * May be null when unset; callers that loop over it must check for null first.
             */
            private List<Reply> replys;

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

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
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

            public int getReward() {
                return reward;
            }

            public void setReward(int reward) {
                this.reward = reward;
            }

            public int getReplyCount() {
                return replyCount;
            }

            public void setReplyCount(int replyCount) {
                this.replyCount = replyCount;
            }

            public int getDelete() {
                return delete;
            }

            public void setDelete(int delete) {
                this.delete = delete;
            }

            /**
             * Returns the stored list itself, not a copy.
             */
            public List<Reply> getReplys() {
                return replys;
            }

            public void setReplys(List<Reply> replys) {
                this.replys = replys;
            }

            /**
             * One nested reply under an entry, naming both the writer (userName) and the person
             * addressed (toUserName).
             */
            public static class Reply implements Serializable {
                private String id;
                /**
                 * A second identifier next to id, kept as a plain string; no code here ties it to
                 * the enclosing entry's id.
                 */
                private String replyId;
                private String userId;
                private String userName;
                /**
                 * Set independently of userName; nothing here checks that it names a real user.
                 */
                private String toUserName;
                private String content;
                /**
                 * Plain int as sent; no code here gives meaning to its values, and it reads 0
                 * until set.
                 */
                private int type;
                /**
                 * Plain int flag as sent; it reads 0 until set.
                 */
                private int delete;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getReplyId() {
                    return replyId;
                }

                public void setReplyId(String replyId) {
                    this.replyId = replyId;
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

                public String getToUserName() {
                    return toUserName;
                }

                public void setToUserName(String toUserName) {
                    this.toUserName = toUserName;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getDelete() {
                    return delete;
                }

                public void setDelete(int delete) {
                    this.delete = delete;
                }
            }
        }
    }
}
