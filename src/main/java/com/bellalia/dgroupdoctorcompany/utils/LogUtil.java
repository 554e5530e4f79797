package com.bellalia.dgroupdoctorcompany.utils;

import android.util.Log;

/**
 * Debug log of the app (tag "dev").
 */
public class LogUtil {

    private static final String TAG = "dev";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /** Logs where it is called from (class, method and line of the caller). */
    public static void t() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
    }
}
