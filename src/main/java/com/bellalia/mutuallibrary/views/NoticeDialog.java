package com.bellalia.mutuallibrary.views;

import android.app.Activity;
import android.app.AlertDialog;

import com.bellalia.mutuallibrary.R;

/**
 * Explains how a reward question works: the points are paid to the answer the asker chooses as best.
 */
public class NoticeDialog {

    private final AlertDialog dialog;

    public NoticeDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.reward_notice_title)
                .setMessage(R.string.reward_notice_content)
                .setPositiveButton(R.string.common_confirm, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
