/*
 * Has the same shape as SmsSend: a Result whose data holds one smsid string.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class TelePhoneVerifyData extends Result {
    public class Data{
        public String smsid;
    }
    public Data data;
}
