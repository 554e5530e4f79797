/*
 * Logs at debug level under a fixed "SuperFileView" tag or the caller's tag; a null message logs
 * as "null".
 */
package com.bellalia.common.superfileview;

import android.util.Log;

/**
 * Debug log of the file viewer.
 */
public class TLog {
    private static final String TAG = "SuperFileView";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
