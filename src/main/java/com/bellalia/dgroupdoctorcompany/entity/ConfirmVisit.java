/*
 * Result response whose data holds a message string and an untyped dataList object.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class ConfirmVisit extends Result {

    public Data data;
    public class Data{
        public  String msg;
        public  Object dataList;

    }
}
