package com.bellalia.dgroupdoctorcompany.app;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.LoginUserDao;

/**
 * The signed-in user's local configuration.
 */
public class Configs {

    /** Signing out: forgets the user's record that LoginActivity stored. */
    public static void loginOut(BaseActivity activity) {
        new LoginUserDao(activity).clearByUserId(SharedPreferenceUtil.getString(activity, "id", ""));
    }
}
