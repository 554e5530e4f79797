package com.bellalia.common.toolbox;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellalia.common.Cts;
import com.bellalia.common.media.utils.MedicineApplication;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;

/**
 * Upgrade prompt and the signed-in / guest choices of shared screens.
 */
public class CommonUiTools {
    private static final CommonUiTools instance = new CommonUiTools();

    public static CommonUiTools getInstance() {
        return instance;
    }

    /** Hands the upgrade message to the host's update dialog. */
    public void appVersionUpdate(Context context, String msg) {
        if (MedicineApplication.getCallApplicationInterface() != null) {
            MedicineApplication.getCallApplicationInterface().showUpdateDilog(context, msg);
        } else {
            ToastUtil.showToast(context, msg);
        }
    }

    static boolean isSignedIn() {
        return JumpHelper.method != null && !TextUtils.isEmpty(JumpHelper.method.getToken());
    }

    public static String getUrlByStatus(String loginPath, String guestPath) {
        return isSignedIn() ? loginPath : guestPath;
    }

    /** Opens the login screen when nobody is signed in; true when it did. */
    public static boolean jumpToLoginIfNot(Context context) {
        if (isSignedIn()) {
            return false;
        }
        JumpHelper.jump(context, new Intent(), Cts.TYPE_JUMP_LOGIN, -1);
        return true;
    }
}
