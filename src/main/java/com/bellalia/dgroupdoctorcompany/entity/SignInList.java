/*
 * Extends Result with a detail message and nested data. The data holds a message plus a list of
 * entries, and each entry pairs a time and an image path with a list of ListVisitVo visits.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;
import com.bellalia.dgroupdoctorcompany.db.dbentity.ListVisitVo;

import java.util.ArrayList;

public class SignInList extends Result {
    public String detailMsg;
    public Data data;

    @Override
    public String toString() {
        // Data has no toString of its own, so it prints as its class name followed by @ and a hex
        // hash, or as null when data is unset.
        return "SignInList{" +
                "detailMsg='" + detailMsg + '\'' +
                ", data=" + data +
                '}';
    }

    public class Data{
        public String msg;
        public ArrayList<DataList> dataList;

        public class DataList{
            public String time;
            public String imgPath;
            public ArrayList<ListVisitVo> listVisitVo;
        }
    }
}
