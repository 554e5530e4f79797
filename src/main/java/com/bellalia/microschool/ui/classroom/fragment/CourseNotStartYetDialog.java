/*
 * Builds a one-button alert from a start time stored in the fragment arguments, so the time
 * survives the fragment being recreated; create it through newInstance, since onCreateDialog reads
 * only those arguments.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.bellalia.microschool.utils.StringFormatUtils;

/** Tells that the course has not started yet and when it starts. */
public class CourseNotStartYetDialog extends DialogFragment {
    /**
     * Bundle key shared by newInstance and onCreateDialog.
     */
    private static final String BEGIN_TIME = "begin_time";

    public static CourseNotStartYetDialog newInstance(long beginTime) {
        CourseNotStartYetDialog dialog = new CourseNotStartYetDialog();
        Bundle args = new Bundle();
        args.putLong(BEGIN_TIME, beginTime);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the time falls back to 0, the epoch start, which is still formatted
        // rather than rejected.
        long beginTime = getArguments() == null ? 0 : getArguments().getLong(BEGIN_TIME);
        return new AlertDialog.Builder(getActivity())
                .setTitle("课程尚未开始")
                .setMessage("开课时间：" + StringFormatUtils.formatCourseStartTime(beginTime))
                .setPositiveButton("知道了", null)
                .create();
    }
}
