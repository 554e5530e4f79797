/*
 * Reply shape of a sign-in that creates or joins a visit group. data.dataList holds the visit
 * itself, with its doctor, initiator, place, coordinates and goods groups, and data.groupDetails
 * holds the people already in it, kept as plain objects.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

/**
 * The visit group created or joined at a sign-in (Constants.CREATE_AND_JOIN_VISIT_GROUP): the
 * visit and the people already in it.
 */
public class JoinVisitGroup extends Result {

    public Data data;

    public static class Data {
        public DataList dataList;
        /**
         * Elements are typed only as Object, so callers must cast or convert each entry
         * themselves.
         */
        public ArrayList<Object> groupDetails;

        public static class DataList {
            public String id;
            public String doctorId;
            public String doctorName;
            public String address;
            public String addressName;
            public String initatorId;
            public String initatorName;
            public String headPic;
            public long remainTime;
            public Loc loc;
            public ArrayList<GoodsGroups> goodsGroups;

            public static class Loc {
                public double lat;
                public double lng;
            }

            public static class GoodsGroups {
                public String id;
                public String name;
            }
        }
    }
}
