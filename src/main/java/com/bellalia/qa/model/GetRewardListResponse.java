/*
 * Models one page of a reward list. The response holds a Data object carrying the PageData
 * entries, a page index and a total. Each PageData is a flat set of five strings. Nothing here
 * converts, validates or sorts them, and unset parts stay null or 0.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /material/reward/getMaterialRewardList.
 */
public class GetRewardListResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Returned by reference from getPageData, so changes a caller makes to the list show up in
         * this object; null when never set.
         */
        private List<PageData> pageData;
        /**
         * Stored as given; no code here checks it against total or the list length.
         */
        private int pageIndex;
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
         * One listed entry. Every field is a string, including value, so callers parse it
         * themselves if they need a number.
         */
        public static class PageData implements Serializable {
            private String headUrl;
            private String name;
            private String orgName;
            private String title;
            private String value;

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
