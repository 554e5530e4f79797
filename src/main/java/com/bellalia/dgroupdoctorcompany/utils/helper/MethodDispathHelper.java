package com.bellalia.dgroupdoctorcompany.utils.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

/**
 * Supplies JumpHelper with the current user. Ids and the token come from preferences, and the
 * profile fields come from UserInfo. The user counts as signed in while a session is stored;
 * identification and level checks always return false, and the app type is always null.
 */
public class MethodDispathHelper implements JumpHelper.MethodDispath {
    @Override
  public String getUserId() {
      return SharedPreferenceUtil.getString(CompanyApplication.context, "id","");
  }

  @Override
  public int getUserType() {
      // Fixed user type reported for this app.
      return 10;
  }

  @Override
  public String getToken() {
      return SharedPreferenceUtil.getString(CompanyApplication.context,"session","");
  }

  @Override
  public boolean isLogin() {
    return !TextUtils.isEmpty(getToken());
  }

  @Override
  public JumpHelper.AppType getAppType() {
    return null;
  }

  /**
   * Returns the UserInfo id, not the "id" preference read by getUserId.
   */
  @Override
    public String getPatientId() {
        return UserInfo.getInstance(CompanyApplication.context).getId();
    }

  @Override
    public String getUserName() {
      return UserInfo.getInstance(CompanyApplication.context).getUserName();
  }

  @Override
  public String getUserHeadPic() {
      return UserInfo.getInstance(CompanyApplication.context).getHeadUrl();
  }

  @Override
    public String getTelephone() {
        return UserInfo.getInstance(CompanyApplication.context).getTelephone();
    }

  @Override
  public boolean isStatusBarCustomizeEnable() {
    return false;
  }

  @Override
  public boolean isIdentification(boolean needDialog, Activity activity) {
    return false;
  }

  @Override
  public boolean checkUserLevel(String needDialog, String level, Activity activity) {
    return false;
  }
}
