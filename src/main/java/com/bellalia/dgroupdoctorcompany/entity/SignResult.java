/*
 * Extends Result with the record of one sign-in: coordinates, address, state, time, remark, day
 * and tags. The record sits inside the static classes Data and Signed, so both can be created
 * without an outer instance.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SignResult extends Result {
    public Data data;

    public static class Data {
        public Signed signed;

        public static class Signed {
            public String coordinate;
            public String userId;
            public String id;
            public String address;
            public String addressName;
            public String state;
            public String visitId;
            public long time;
            public String remark;
            public String day;
            public String singedTagId;
            /**
             * When Gson reads this class, the JSON key tagNameList fills this field instead of
             * tag. Expose only matters if the Gson instance is built to exclude fields that lack
             * it.
             */
            @Expose
            @SerializedName("tagNameList")
            public ArrayList<String> tag;
        }
    }
}
