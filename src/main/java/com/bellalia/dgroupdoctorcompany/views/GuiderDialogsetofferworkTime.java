package com.bellalia.dgroupdoctorcompany.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.bellalia.dgroupdoctorcompany.R;

/**
 * Second step of the work-time guide: the off-work time on the same hour/minute picker; "完成"
 * closes the dialog and the guide.
 */
public class GuiderDialogsetofferworkTime {

    private final Activity activity;
    private final Dialog dialog;

    public GuiderDialogsetofferworkTime(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_offworktime);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GuiderDialogsetofferworkTime.this.activity.finish();
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }
}
