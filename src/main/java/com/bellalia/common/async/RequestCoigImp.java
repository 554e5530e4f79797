package com.bellalia.common.async;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.AppManager;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.BellaliaBusinessCallBack;
import com.bellalia.common.media.utils.MedicineApplication;
import com.bellalia.common.utils.ToastUtil;

/**
 * Ends the session when the server rejects the token: 101 asks for the upgrade, every other code
 * shows the server's message and signs the user out to the login screen.
 */
public class RequestCoigImp {

    public static void reLogin(int code, String msg) {
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = BellaLiaApplication.getUniqueInstance();
        }
        if (context == null) {
            return;
        }
        if (code == 101) {
            if (MedicineApplication.getCallApplicationInterface() != null) {
                MedicineApplication.getCallApplicationInterface().showUpdateDilog(context, msg);
            }
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(context, msg);
        }
        BellaliaBusinessCallBack callBack = BellaLiaApplication.getCallBackInstance();
        if (callBack != null) {
            callBack.LoginOutApp(context);
        } else if (MedicineApplication.getCallApplicationInterface() != null) {
            MedicineApplication.getCallApplicationInterface().startLoginActivity(context);
        }
    }
}
