/*
 * Creates the app's loading dialog and shows or dismisses it. Each call does nothing for a null
 * dialog and swallows any exception from show or dismiss.
 */
package com.bellalia.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

/**
 * Creates, shows and dismisses the shared loading dialog, ignoring null or finished windows.
 */
public class ProgressDialogUtil {

    public static ProgressDialog init(Context context) {
        ProgressDialog dialog = new BellaliaProgressDialog(context);
        // Touches outside the dialog don't cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void show(ProgressDialog dialog) {
        // A dialog that is already showing is left as it is; an exception from show, such as one
        // for a finished window, is ignored.
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    public static void show(ProgressDialog dialog, String msg) {
        if (dialog != null) {
            // The message is set even while the dialog is showing, so the text updates in place.
            dialog.setMessage(msg);
        }
        show(dialog);
    }

    public static void dismiss(ProgressDialog dialog) {
        // Only a dialog that is showing is dismissed.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }
}
