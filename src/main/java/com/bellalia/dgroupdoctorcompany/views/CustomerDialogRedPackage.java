/*
 * Dialog confirming the send of a packed red packet. Its message holds the total passed in, e.g.
 * "12.50" gives a question ending in "共12.50元？". Either button closes it, and only the yes button
 * calls setRedPackage on the owning screen.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.PackAndSendRedPackageActivity;

/**
 * Confirms sending the packed red packet, showing its total; yes posts the send.
 */
public class CustomerDialogRedPackage extends Dialog implements View.OnClickListener {

    private final PackAndSendRedPackageActivity mActivity;
    private final String mMoneys;

    public CustomerDialogRedPackage(PackAndSendRedPackageActivity activity, String moneys) {
        // Uses the dialog_with_alpha style; the layout is shared with the two removal dialogs.
        super(activity, R.style.dialog_with_alpha);
        mActivity = activity;
        mMoneys = moneys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_redpackage_confirm_workb);
        ((TextView) findViewById(R.id.tv_des)).setText("确定发送红包，共" + mMoneys + "元？");
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback runs, so the send starts with the dialog already gone;
        // cancel only dismisses.
        dismiss();
        if (v.getId() == R.id.tv_sure) {
            mActivity.setRedPackage();
        }
    }
}
