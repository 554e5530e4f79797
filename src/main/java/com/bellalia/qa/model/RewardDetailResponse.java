/*
 * Response carrying one page of reward records plus totals for the whole list. Each record
 * describes a rewarding user and the integral given. Its role codes arrive as one comma-separated
 * string, which getBizRoleCode splits into a list.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RewardDetailResponse extends BaseResponse {

    public DataBean data;



    public static class DataBean implements Serializable {

        public int pageIndex;
        public int total;
        public int pageCount;
        public int pageSize;
        public int start;
        public int allReward;

        public List<PageDataBean> pageData;
        public int allTotal;

        public static class PageDataBean implements Serializable {

            public String userId;
            public String title;
            public String name;
            public String org;
            public String avatar;
            public boolean officer;
            public boolean admin;
            public String bizRoleCode;
            public int integral;
            public String id;
            public long rewardTime;

            /**
             * A null field gives an empty modifiable list. Otherwise the result is a fixed-size
             * list backed by the split array, so adding to it throws. For example "a,b" gives [a,
             * b], and "a,b," also gives [a, b] because split drops trailing empty strings.
             */
            public List<String> getBizRoleCode() {
                List<String> list = new ArrayList<>();
                if(bizRoleCode != null) {
                    String[] split = bizRoleCode.split(",");
                    list = Arrays.asList(split);
                }
                return list;
            }
        }

    }
}
