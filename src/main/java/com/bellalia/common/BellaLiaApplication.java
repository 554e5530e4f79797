package com.bellalia.common;

import android.app.Application;
import android.content.Context;

import com.bellalia.common.media.utils.MedicineApplication;

/**
 * The shared library's view of the host application: its context and the business callback the
 * host registers (the app's own implementation of BellaliaBusinessCallBack).
 */
public class BellaLiaApplication extends Application {
    private static Context uniqueInstance;
    private static BellaliaBusinessCallBack callBackInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        init(this, callBackInstance);
    }

    /** Called by the host application at start. */
    public static void init(Context context, BellaliaBusinessCallBack callBack) {
        uniqueInstance = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        callBackInstance = callBack;
    }

    public static void setCallBackInstance(BellaliaBusinessCallBack callBack) {
        callBackInstance = callBack;
    }

    public static Context getUniqueInstance() {
        return uniqueInstance != null ? uniqueInstance : MedicineApplication.context;
    }

    public static BellaliaBusinessCallBack getCallBackInstance() {
        return callBackInstance;
    }
}
