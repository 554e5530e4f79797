package com.bellalia.dgroupdoctorcompany.utils.DataUtils;

import android.content.Context;

import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.utils.CommonUitls;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

/** Rules on the company contacts that the chat screens ask. */
public class CompanyContactDataUtils {

    /** A colleague's contact status: "1" is on the job. */
    public static boolean isOnJob(Context context, String status) {
        return "1".equals(status);
    }

    /** Only a colleague still on the job may open a chat group's details. */
    public static boolean isOnJobIMGroupPeople(String groupId) {
        return CommonUitls.isExitUser(CompanyApplication.context, UserInfo.getInstance(CompanyApplication.context).getId()) == 1;
    }
}
