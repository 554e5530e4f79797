/*
 * Shows a confirm/cancel alert and, on confirm, hands control back to the hosting activity rather
 * than to a stored listener, so the callback still reaches the host after the fragment is
 * recreated.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.bellalia.microschool.ui.classroom.ClassRoomActivity;

/** Asks the teacher to confirm ending the course; yes calls ClassRoomActivity.onEndCourseConfirm(). */
public class EndCourseDialogFragment extends DialogFragment {

    public static EndCourseDialogFragment newInstance() {
        return new EndCourseDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("确定结束本次课程吗？结束后学员将无法再收到新的讲解。")
                .setNegativeButton("取消", null)
                .setPositiveButton("结束课程", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The instanceof check makes the confirm button do nothing when the host
                        // is another activity or the fragment is detached, where getActivity()
                        // returns null.
                        if (getActivity() instanceof ClassRoomActivity) {
                            ((ClassRoomActivity) getActivity()).onEndCourseConfirm();
                        }
                    }
                })
                .create();
    }
}
