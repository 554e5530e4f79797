/*
 * Models one page of information entries. The response holds a Data object, and Data holds a page
 * index, a total and the HomeInformation items. Each item in turn lists GetPointUser entries. Data
 * is only read downward through getters; no method computes, filters or checks anything. Unset
 * lists stay null and unset numbers stay 0.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /material/material/getMaterialList and getMyMaterialList.
 */
public class HomeInformationListResult extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Shared by reference through getPageData and setPageData, so the list passed to the
         * setter is the same one later returned.
         */
        private List<HomeInformation> pageData;
        private int pageIndex;
        private int total;

        public List<HomeInformation> getPageData() {
            return pageData;
        }

        public void setPageData(List<HomeInformation> pageData) {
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
         * One entry; its counters are independent ints that the accessors only store and return.
         */
        public static class HomeInformation implements Serializable {
            private String id;
            private String name;
            private String digest;
            /**
             * like and likeCount are separate ints; changing one through its setter leaves the
             * other as it was.
             */
            private int like;
            private int likeCount;
            /**
             * A field named getPoint yields the accessor getGetPoint under the usual
             * get-plus-field naming; the same doubling gives getGetPointCount and getGetUser.
             */
            private int getPoint;
            private int getPointCount;
            /**
             * Held as a whole int; nothing here computes it from the point fields or keeps it
             * within any range.
             */
            private int percentage;
            /**
             * aggPoint, canPoint and surplusPoint are stored independently; no code here keeps any
             * sum or difference between them, so updating one leaves the others unchanged.
             */
            private int aggPoint;
            private int canPoint;
            private int surplusPoint;
            private int replyCount;
            /**
             * A list of GetPointUser entries, each carrying only a head image URL; returned by
             * reference from getGetUser and null until set.
             */
            private List<GetPointUser> getUser;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDigest() {
                return digest;
            }

            public void setDigest(String digest) {
                this.digest = digest;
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

            public int getGetPoint() {
                return getPoint;
            }

            public void setGetPoint(int getPoint) {
                this.getPoint = getPoint;
            }

            public int getGetPointCount() {
                return getPointCount;
            }

            public void setGetPointCount(int getPointCount) {
                this.getPointCount = getPointCount;
            }

            public int getPercentage() {
                return percentage;
            }

            public void setPercentage(int percentage) {
                this.percentage = percentage;
            }

            public int getAggPoint() {
                return aggPoint;
            }

            public void setAggPoint(int aggPoint) {
                this.aggPoint = aggPoint;
            }

            public int getCanPoint() {
                return canPoint;
            }

            public void setCanPoint(int canPoint) {
                this.canPoint = canPoint;
            }

            public int getSurplusPoint() {
                return surplusPoint;
            }

            public void setSurplusPoint(int surplusPoint) {
                this.surplusPoint = surplusPoint;
            }

            public int getReplyCount() {
                return replyCount;
            }

            public void setReplyCount(int replyCount) {
                this.replyCount = replyCount;
            }

            public List<GetPointUser> getGetUser() {
                return getUser;
            }

            public void setGetUser(List<GetPointUser> getUser) {
                this.getUser = getUser;
            }

            /**
             * Holds just one string, so a list of these carries no other detail about each user.
             */
            public static class GetPointUser implements Serializable {
                private String headUrl;

                public String getHeadUrl() {
                    return headUrl;
                }

                public void setHeadUrl(String headUrl) {
                    this.headUrl = headUrl;
                }
            }
        }
    }
}
