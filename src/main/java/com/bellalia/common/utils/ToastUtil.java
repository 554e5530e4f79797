/*
 * Shows short toasts from any thread; off the main thread, the toast is posted to the main looper.
 * A null context or empty text is dropped silently. The resource overloads resolve the string
 * first and then go the same way.
 */
package com.bellalia.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellalia.common.R;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtil {

    public static void showToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // A toast needs a looper thread, so a call from a background thread is handed to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context keeps the toast from holding on to the calling activity.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showErrorNet(Context context) {
        showToast(context, R.string.common_network_unavailable);
    }

    public static void showErrorData(Context context) {
        showToast(context, R.string.data_exception);
    }
}
