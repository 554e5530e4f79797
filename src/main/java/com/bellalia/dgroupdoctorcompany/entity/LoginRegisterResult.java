package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LoginUser;

/**
 * The sign-in reply: the session tokens and the signed-in user's record.
 */
public class LoginRegisterResult extends Result {

    public LoginData data;

    public static class LoginData {
        public String access_token;
        public String access_context;
        public String companyName;
        public MajorUser majorUser;

        public static class MajorUser extends LoginUser {
        }
    }
}
