/*
 * Extends Result with a detail message and nested data that holds a message and one Visit. The
 * Visit records the doctor, user, type, time, coordinates, address, remark and picture.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class VisitDetail extends Result {

    public class Data {


        public String msg;
        public Visit visit;
        /**
         * Visit sits two levels deep as inner classes, so code must create a Data first and then
         * call data.new Visit().
         */
        public class Visit {
            public String id;
            public String doctorName;
            public String userId;
            public String doctorId;
            public String type;
            public long time;
            public String coordinate;
            public String address;
            public String remark;
            public String headPic;
        }
    }

    public Data data;
    public String detailMsg;


}
