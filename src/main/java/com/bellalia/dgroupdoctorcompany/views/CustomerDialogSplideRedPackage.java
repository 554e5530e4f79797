/*
 * Dialog asking whether to remove the red packet being edited, reusing the send-confirm layout
 * with its own question. Either button closes it, and only the yes button calls splideMoney on the
 * owning screen.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.PackAndSendRedPackageActivity;

/**
 * Confirms removing the red packet being edited; yes posts the removal.
 */
public class CustomerDialogSplideRedPackage extends Dialog implements View.OnClickListener {

    private final PackAndSendRedPackageActivity mActivity;

    public CustomerDialogSplideRedPackage(PackAndSendRedPackageActivity activity) {
        super(activity, R.style.dialog_with_alpha);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the send confirmation; only the text differs.
        setContentView(R.layout.dialog_redpackage_confirm_workb);
        ((TextView) findViewById(R.id.tv_des)).setText("确定拆除这个红包？");
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closed before the callback, so a cancel press does nothing but dismiss.
        dismiss();
        if (v.getId() == R.id.tv_sure) {
            mActivity.splideMoney();
        }
    }
}
