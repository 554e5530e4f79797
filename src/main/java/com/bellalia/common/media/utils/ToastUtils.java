/*
 * Both overloads forward to the common ToastUtil, so text and resource toasts behave alike.
 */
package com.bellalia.common.media.utils;

import android.content.Context;

import com.bellalia.common.utils.ToastUtil;

/**
 * Short toasts, by text or string resource.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }

    public static void showToast(Context context, int resId) {
        ToastUtil.showToast(context, resId);
    }
}
