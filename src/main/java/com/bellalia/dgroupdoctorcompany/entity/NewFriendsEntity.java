/*
 * Reply shape of the friend-request list: data.pageData carries one FriendInfo per request,
 * describing the other party (the to-user) by name, picture, department, hospital and title.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

/**
 * Friend requests between the user and doctors (status "1" waiting, "2" accepted, "3" refused).
 */
public class NewFriendsEntity extends Result {

    public Data data;

    public static class Data {
        public ArrayList<FriendInfo> pageData;

        public static class FriendInfo extends BaseSearch {
            public String status;
            public String toUserName;
            public String toHeadPicFileName;
            public String toUserDepartment;
            public String toUserHospital;
            public String toUserTitle;
            /**
             * A numeric status of the other user, separate from the request's text status above.
             */
            public int toUserStatus;
        }
    }
}
