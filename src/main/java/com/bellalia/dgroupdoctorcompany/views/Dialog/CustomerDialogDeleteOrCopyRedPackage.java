/*
 * Shows a centred dialog, three quarters of the screen wide, that offers delete, copy and cancel
 * for one red packet. The packet's id is set through setId or showDialog(String) before a button
 * is pressed. Each click is forwarded with that id to the host activity when it is a
 * RedPacketAssistantActivity; with any other host the buttons do nothing.
 */
package com.bellalia.dgroupdoctorcompany.views.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.common.media.view.ScrollTabView;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.RedPacketAssistantActivity;

import java.util.ArrayList;

public class CustomerDialogDeleteOrCopyRedPackage extends Dialog implements View.OnClickListener, ScrollTabView.OnInitView {

    /**
     * Host activity, read for display metrics in onCreate and used as the target of the button
     * actions in onClick.
     */
    Activity mActivity;

    TextView moneydes;
    TextView tv_sure;
    TextView tv_cancel;
    /**
     * Id passed unchanged to the activity's splideMoney or copyMoney; it stays null if neither
     * setId nor showDialog(String) has set it.
     */
    public String id;
    public CustomerDialogDeleteOrCopyRedPackage(Activity activity) {
        super(activity, R.style.dialog_with_alpha);
        mActivity = activity;
    }

    public void setId(String id){
        this.id = id;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deleteorcoppy);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.delete_redpackage).setOnClickListener(this);

        findViewById(R.id.tv_copy).setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Back presses and outside touches are both ignored, so the dialog closes only through the
        // delete or cancel buttons or a direct closeDialog call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Integer division runs before the multiply, e.g. 1080 px gives 1080/4*3 = 810, and 1081
        // px also gives 810.
        lp.width = metric.widthPixels / 4 * 3;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (mActivity instanceof RedPacketAssistantActivity) {
            RedPacketAssistantActivity assistantActivity = (RedPacketAssistantActivity) mActivity;
            if(v.getId() == R.id.delete_redpackage) {
                assistantActivity.splideMoney(id);
                closeDialog();
            } else if(v.getId() == R.id.tv_cancel){
                closeDialog();
            }else if(v.getId() == R.id.tv_copy){
                // Copy leaves the dialog open, unlike delete and cancel, which both close it.
                assistantActivity.copyMoney(id);
            }
        }
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void showDialog(String id) {
        this.id = id;
        showDialog();
    }

    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onInit(ArrayList<View> views) {

    }
}
