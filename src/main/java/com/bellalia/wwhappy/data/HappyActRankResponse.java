/*
 * Response for a ranking list. data holds the ranked entries, the current user's own entry as a
 * separate Rank, and activity totals. Every Rank value, including its position seq and amount, is
 * a string.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

public class HappyActRankResponse extends BaseResponse {


    public Data data;

    public static class Data {
        public ArrayList<Rank> rankingList;
        public Rank myRank;
        public String slogan;
        public String totalIntegral;
        public String activityId;
        public String unit;
    }

    public static class Rank {
        public String avatar;
        public String name;
        public String amount;
        public String seq;
        public String userId;
    }
}
