/*
 * Models one page of reply entries. The response holds a Data object, which holds the page's list
 * of MyReply items together with a page index and a total count. Nothing here pages or counts; the
 * accessors only store values and hand them back, and any part left unset stays null or 0.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /material/reply/getMyReply.
 */
public class GetMyReplyResult extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * The getter returns this same list reference, not a copy, so callers that add or remove
         * items change the page held here; null until set.
         */
        private List<MyReply> pageData;
        private int pageIndex;
        /**
         * Stored apart from pageData, so no code here ties it to the list's size.
         */
        private int total;

        public List<MyReply> getPageData() {
            return pageData;
        }

        public void setPageData(List<MyReply> pageData) {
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
         * One reply entry; its strings stay null and its numbers 0 when absent.
         */
        public static class MyReply implements Serializable {
            private String businessId;
            private String content;
            private String headUrl;
            private String theme;
            private String userName;
            /**
             * A long, so a value beyond the int range, such as 3000000000, fits without overflow.
             */
            private long createTime;
            /**
             * Left as a raw int; no constants here name its values.
             */
            private int type;

            public String getBusinessId() {
                return businessId;
            }

            public void setBusinessId(String businessId) {
                this.businessId = businessId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public String getTheme() {
                return theme;
            }

            public void setTheme(String theme) {
                this.theme = theme;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
