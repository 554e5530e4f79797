/*
 * Offers two list items plus a cancel button and reports the choice through an OnSelectResult
 * callback set after newInstance. The callback is held only in a field and is never put in the
 * arguments, so it has to be set on every new instance.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/** Asks where a new picture comes from: the camera or the photo album. */
public class ImageSelectDialog extends DialogFragment {

    /**
     * Receives the outcome of one button press; none of its methods runs when no callback is set.
     */
    public interface OnSelectResult {
        void onCamera();

        void onPhoto();

        void onCancel();
    }

    private OnSelectResult onSelectResult;

    public static ImageSelectDialog newInstance() {
        return new ImageSelectDialog();
    }

    public void setOnSelectResult(OnSelectResult onSelectResult) {
        this.onSelectResult = onSelectResult;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onSelectResult == null) {
                            return;
                        }
                        // Position 0 is the first item; any other position, here only 1, is
                        // treated as the album.
                        if (which == 0) {
                            onSelectResult.onCamera();
                        } else {
                            onSelectResult.onPhoto();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onSelectResult != null) {
                            onSelectResult.onCancel();
                        }
                    }
                })
                .create();
    }
}
