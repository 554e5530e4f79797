/*
 * Extends Result with nested data carrying a single smsid string.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class SmsSend extends Result {
    public Data data;

    public class Data{
        public String smsid;
    }
}
