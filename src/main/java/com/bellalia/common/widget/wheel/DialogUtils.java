/*
 * Static helpers that build and immediately show AppCompat alert dialogs in the given theme, each
 * with a message and fixed Chinese button labels.
 */
package com.bellalia.common.widget.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    /**
     * Uses a null listener, so the single button only closes the dialog.
     */
    public static void showWarmingDialog(Context context, int theme, String text) {
        show1ButtonDialog(context, theme, text, null);
    }
    public static void show1ButtonDialog(Context context, int theme, String text, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setMessage(text);
        builder.setPositiveButton("确定", positiveListener);
        builder.create().show();
    }

    /**
     * cancelOutSide decides whether a tap outside the dialog cancels it; the one-button variant
     * leaves this at the builder's default.
     */
    public static void show2ButtonDialog(Context context, int theme, String text, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, boolean cancelOutSide) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setMessage(text);
        builder.setPositiveButton("确定", positiveListener).setNegativeButton("取消", negativeListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOutSide);
        dialog.show();
    }
}
