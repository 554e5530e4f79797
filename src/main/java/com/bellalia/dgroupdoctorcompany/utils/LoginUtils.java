/*
 * Handles automatic login and logout through a lazily created shared instance. autoLogin posts to
 * AUTO_LOGIN only when a session is stored, with this object as listener, and its callbacks do
 * nothing with the reply. onLogoutBtnClicked runs Configs.loginOut and then logOut. logOut posts a
 * MeetingEvent, sets the SplashActivity reload flags, unregisters the push device and optionally
 * finishes all activities. It then clears the stored user id, token and session and logs out of
 * the IM SDK.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.activity.SplashActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Configs;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.utils.BuildUtils;
import com.bellalia.imsdk.utils.PushUtils;
import com.bellalia.teleconference.bean.event.MeetingEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LoginUtils implements HttpManager.OnHttpListener {
    public static LoginUtils loginUtils;

    public static LoginUtils getInstance() {
        if (loginUtils == null) {
            loginUtils = new LoginUtils();
        }
        return loginUtils;
    }

    public void autoLogin() {
        // An empty or missing stored session skips the request entirely.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString(CompanyApplication.context, "session", ""))) {
            HttpManager httpManager = new HttpManager();
            httpManager.post(CompanyApplication.context, Constants.AUTO_LOGIN, Result.class,
                    Params.getAutoLoginoutParams(CompanyApplication.context), this, false, 1);
        }
    }

    @Override
    public void onSuccess(Result response) {

    }

    @Override
    public void onSuccess(ArrayList response) {

    }

    @Override
    public void onFailure(Exception e, String errorMsg, int s) {

    }

    public void onLogoutBtnClicked(BaseActivity activity, boolean fininshAll) {
        Configs.loginOut(activity);
        logOut(activity, fininshAll);
    }

    public void removeregeisterXiaoMi() {
        // Removes the device using the stored huawei_token on Huawei systems and mRegId otherwise;
        // a value that was never stored is passed as an empty string.
        if (BuildUtils.isHuaweiSystem()) {
            PushUtils.removeDevice(SharedPreferenceUtil.getString(CompanyApplication.context,
                    "huawei_token", ""));
        } else {
            PushUtils.removeDevice(SharedPreferenceUtil.getString(CompanyApplication.context,
                    "mRegId", ""));
        }
    }

    /**
     * 退出登录
     */
    public void logOut(BaseActivity activity, boolean fininshAll) {
        EventBus.getDefault().post(new MeetingEvent("", 0));
        SplashActivity.addData = true;
        SplashActivity.addDeptManager = true;
        //需要解绑推送
        removeregeisterXiaoMi();
        if (fininshAll) {
            MActivityManager.getInstance().finishAllActivity();
        }
        // closeLoadingDialog is still called on the passed activity after finishAllActivity has
        // run.
        activity.closeLoadingDialog();
        // The id, token and session are cleared before the IM SDK logout.
        UserInfo.getInstance(CompanyApplication.context).setId("");
        UserInfo.getInstance(CompanyApplication.context).setContextToken("");
        UserInfo.getInstance(CompanyApplication.context).setSession("");
        //销毁集成聊天的数据
        ImSdk.getInstance().logout();
    }

}
