/*
 * Wraps an AlertDialog. showDialog builds a dialog that cannot be cancelled, adds the title only
 * if it is non-empty, and maps the left text to the negative button and the right text to the
 * positive one, skipping each button whose id is 0. dimissDialog closes the last dialog shown.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * A message dialog with up to two buttons: showDialog(title, message, leftText, rightText,
 * leftClick, rightClick); a text id of 0 leaves its button out.
 */
public class CustomDialog {

    private final Context context;
    /**
     * Holds only the newest dialog: a second showDialog call replaces the reference, so
     * dimissDialog cannot reach the earlier one.
     */
    private AlertDialog dialog;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public void showDialog(String title, String message, int leftText, int rightText,
                           final View.OnClickListener leftClick, final View.OnClickListener rightClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (leftText != 0) {
            builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (leftClick != null) {
                        // The View listener receives null, so callbacks must not use their view
                        // argument. The AlertDialog closes itself after a button click.
                        leftClick.onClick(null);
                    }
                }
            });
        }
        if (rightText != 0) {
            builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (rightClick != null) {
                        rightClick.onClick(null);
                    }
                }
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    public void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
