/*
 * Extends Result with a DataBean holding a comId string and a list of MeetingUserInfo entries.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.List;

public class MeetingFilterResurt extends Result{

    public DataBean data;
    public static class DataBean {

        public String comId;

        public List<MeetingUserInfo> meetingUsers;
    }

}
