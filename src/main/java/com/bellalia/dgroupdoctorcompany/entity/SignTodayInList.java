/*
 * Reply shape of today's sign-ins: data.dataList has one entry per sign-in with its place,
 * coordinate text, time, remark and tags. Entries are Serializable, so one can be put into an
 * Intent or Bundle.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's sign-ins of today.
 */
public class SignTodayInList extends Result {

    public Data data;

    public static class Data {
        public ArrayList<DataList> dataList;

        public static class DataList implements Serializable {
            public String signedId;
            public String address;
            public String addressName;
            public String coordinate;
            public long longTime;
            public String remark;
            public ArrayList<String> tag;
        }
    }
}
