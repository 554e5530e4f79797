package com.bellalia.dgroupdoctorcompany.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;

/**
 * Base of the red-packet screens: the title bar of layout title_bar_base (iv_back, tv_back,
 * tv_title, found when the content is set), its colour, and the loading dialog.
 */
public class BaseRedPackageActivity extends Activity implements View.OnClickListener {

    public Activity mThis;
    public ProgressDialog mDialog;
    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findTitleBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        findTitleBar();
    }

    private void findTitleBar() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
        super.setTitle(title);
    }

    /** Shows the back arrow and text; both close the screen. */
    public void enableBack() {
        if (iv_back != null) {
            iv_back.setVisibility(View.VISIBLE);
            iv_back.setOnClickListener(this);
        }
        if (tv_back != null) {
            tv_back.setVisibility(View.VISIBLE);
            tv_back.setOnClickListener(this);
        }
    }

    /** Colours the title bar with the colour resource colorRes. */
    public void setTitleBarColor(int colorRes) {
        View bar = findViewById(R.id.title_bar);
        if (bar != null) {
            bar.setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    public View getViewById(int id) {
        return findViewById(id);
    }

    public void showLoadingDialog() {
        if (mDialog != null && !isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back || v == tv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        closeLoadingDialog();
        super.onDestroy();
    }
}
