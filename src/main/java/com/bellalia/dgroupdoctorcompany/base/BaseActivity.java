/*
 * onCreate registers each screen in two shared activity lists and builds two progress dialogs.
 * onDestroy removes the screen from both lists and dismisses any dialog still showing, so
 * subclasses must call super in both methods. Each setContentView variant looks up the title-bar
 * views. setTitle and enableBack therefore reach the bar only when called after the content is
 * set; before that the fields are null and the bar is left alone. The background-task callbacks do
 * nothing by default, except that a failure closes the loading dialog.
 */
package com.bellalia.dgroupdoctorcompany.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.AppManager;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.js.EdaJSWebview;

/**
 * Base of the app's screens: the title bar of layout title_bar_base (iv_back, tv_back, tv_title,
 * found when the content is set), the loading dialogs, the AsyncTaskManager callbacks, and the
 * open-screen lists (AppManager, MActivityManager) that dialogs and logout use.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, EdaJSWebview, OnDataListener {

    /**
     * Set to this in onCreate; it is null before then.
     */
    public Activity mThis;
    public ProgressDialog mDialog;
    /**
     * Shown by code outside this class and only dismissed here, in onDestroy.
     */
    public ProgressDialog mMeetingDialog;
    /**
     * Null when the layout has no iv_back view; every use in this class checks for null first.
     */
    public ImageView iv_back;
    public TextView tv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        AppManager.getAppManager().addActivity(this);
        MActivityManager.getInstance().pushActivity(this);
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);
        mMeetingDialog = new ProgressDialog(this);
        mMeetingDialog.setMessage("正在进入会议...");
        mMeetingDialog.setCanceledOnTouchOutside(false);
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

    /**
     * findViewById returns null for ids missing from the layout, so a screen without this title
     * bar leaves all three fields null.
     */
    private void findTitleBar() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    /** Finds the title bar again (e.g. after views were added); subclasses extend it with their own. */
    public void initView() {
        findTitleBar();
    }

    @Override
    public void setTitle(String title) {
        // Without a title bar, only the window title is set.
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

    /**
     * Only hides the views; any click listeners set by enableBack stay attached.
     */
    public void hideBack() {
        if (iv_back != null) {
            iv_back.setVisibility(View.GONE);
        }
        if (tv_back != null) {
            tv_back.setVisibility(View.GONE);
        }
    }

    public View getViewById(int id) {
        return findViewById(id);
    }

    public void showLoadingDialog() {
        // Not shown while the screen is finishing, and not shown a second time while it is already
        // showing.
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
        // Clicks on any other view do nothing here unless a subclass overrides onClick.
        if (v == iv_back || v == tv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The screen leaves both activity lists before super.onDestroy, so nothing walking those
        // lists finds a screen that is already gone.
        AppManager.getAppManager().finishActivity(this);
        MActivityManager.getInstance().popActivity(this);
        closeLoadingDialog();
        if (mMeetingDialog != null && mMeetingDialog.isShowing()) {
            mMeetingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failed request hides the loading dialog; a subclass that overrides this keeps that
        // only by calling super.
        closeLoadingDialog();
    }

    @Override
    public boolean onIntercept(int requestCode, Object result) {
        // Returns false for every request code.
        return false;
    }
}
