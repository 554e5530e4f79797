/*
 * Dialog asking whether to remove one red packet from the assistant's list. The screen sets the
 * packet's id with setId before showing it. After the dialog is dismissed, the yes button passes
 * that id to splid; cancel only dismisses.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.RedPacketAssistantActivity;

/**
 * Confirms removing the red packet with the id set; yes posts the removal.
 */
public class CustomerDialogSplideRedPackages extends Dialog implements View.OnClickListener {

    private final RedPacketAssistantActivity mActivity;
    /**
     * Read only when yes is pressed; if setId was never called, splid receives null.
     */
    private String mId;

    public CustomerDialogSplideRedPackages(RedPacketAssistantActivity activity) {
        super(activity, R.style.dialog_with_alpha);
        mActivity = activity;
    }

    /**
     * Can be called again to reuse the same dialog for another packet.
     */
    public void setId(String id) {
        mId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_redpackage_confirm_workb);
        ((TextView) findViewById(R.id.tv_des)).setText("确定拆除这个红包？");
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so splid runs with the dialog already closed.
        dismiss();
        if (v.getId() == R.id.tv_sure) {
            mActivity.splid(mId);
        }
    }
}
