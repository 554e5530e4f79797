/*
 * Shows a centered hint dialog over an activity, with a fixed Chinese text explaining why a
 * hospital is asked for again after an address was chosen. The activity passed to the constructor
 * supplies the screen width that sizes the window. Both the one button in the layout and any touch
 * outside the dialog close it.
 */
package com.bellalia.dgroupdoctorcompany.views;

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

import java.util.ArrayList;

public class CustomerSelfVisitDialog extends Dialog implements View.OnClickListener, ScrollTabView.OnInitView {
    Activity mActivity;
    TextView tv_content;

    public CustomerSelfVisitDialog(Activity context) {
        super(context, R.style.dialog_with_alpha);
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_visitdialog);
        findViewById(R.id.tv_konw).setOnClickListener(this);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        tv_content = (TextView) findViewById(R.id.tv_content);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        //设置触摸对话框意外的地方取消对话框
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The width is the full screen width less 100 pixels, so a 1080-pixel screen gives 980.
        // The window attributes take effect only after the setAttributes call below.
        lp.width = metric.widthPixels - 100;
        lp.alpha = 1f; // 设置本身透明度
        window.setAttributes(lp);
        tv_content.setText("为什么在地址中选择过医院还要再次选择医院？\n\n" +
                "• 帮助我们完善医院信息\n" +
                "• 自动过滤当前医院的医生\n" +
                "• 当拜访地址不是医院时可以不选择 ");
    }


    @Override
    public void onClick(View v) {
        CloseDialog();
    }


    /**
     * Guards against calling show() on a dialog that is already showing; CloseDialog does the same
     * for dismiss().
     */
    public void ShowDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void CloseDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onInit(ArrayList<View> views) {

    }
}
