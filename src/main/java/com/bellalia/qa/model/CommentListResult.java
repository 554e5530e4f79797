/*
 * Body of the comment-list reply: the BaseResponse fields plus a page of flat reply records. Each
 * record carries a type and a delete value but no nested replies. That is unlike CommentListData.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /material/reply/getCommentList.
 */
public class CommentListResult extends BaseResponse {
    /**
     * Null when the reply carried no data; check it before reading the page.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Page wrapper: a list of replies plus its index and total.
     */
    public static class Data implements Serializable {
        /**
         * Null when unset; total is stored as sent and not derived from this list.
         */
        private List<Reply> pageData;
        private int pageIndex;
        private int total;

        public List<Reply> getPageData() {
            return pageData;
        }

        public void setPageData(List<Reply> pageData) {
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
         * One reply as a flat record: who wrote it, whom it answers, plain text and two int
         * markers.
         */
        public static class Reply implements Serializable {
            private String id;
        /**
         * A separate field from id; both are kept exactly as the server sends them.
         */
        private String replyId;
        private String userId;
            private String userName;
            private String toUserName;
            /**
             * Plain text here, unlike the ContentModel body that CommentListData uses.
             */
            private String content;
            private int type;
            /**
             * Ints that default to 0 when not set; their values are not interpreted anywhere here.
             */
            private int delete;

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

        public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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
