package com.bellalia.common.async;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.AppManager;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.BellaliaBusinessCallBack;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.utils.MedicineApplication;
import com.bellalia.common.utils.ToastUtil;

/**
 * Ends the session when the server rejects the token: 101 asks for the upgrade, every other code
 * shows the server's message and signs the user out to the login screen, once a session: a request
 * of the same session failing after that has nothing left to end.
 */
public class RequestCoigImp {

    /** The session that the last sign-out ended. */
    private static String ended;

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
        // An earlier failed request of this session signed the user out already: nothing is left to end.
        String session = UserInfo.getInstance(context).getSesstion();
        if (session.equals(ended)) {
            return;
        }
        ended = session;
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
