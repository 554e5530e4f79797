/*
 * Base FragmentActivity that ties each screen's lifecycle to shared services. On create it
 * registers with a static ObserverUtil and with AppManager, creates a progress dialog and locks
 * the screen to portrait; on destroy it undoes each of these. It reports resume and pause to
 * MobclickAgent. Requests go through AsyncTaskManager with the activity as its OnDataListener:
 * request() starts work by request code, and subclasses override doInBackground and onSuccess.
 * onIntercept catches session-ending result codes and starts a re-login. onFailure shows a toast
 * for each known error state.
 */
package com.bellalia.common;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.async.RequestCoigImp;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ObserverUtil;
import com.bellalia.common.utils.StatusBarUtil;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class BellaLiaBaseActivity extends FragmentActivity implements OnDataListener {
    private AsyncTaskManager mAsyncTaskManager;
    /**
     * Created in onCreate, so it is null before then; it is public so subclasses can show and
     * dismiss it.
     */
    public ProgressDialog mDialog;

    /**
     * These codes are compared as decimal strings against BaseResponse.getResultCode in
     * onIntercept.
     */
    public static final int CODE_UPDATE_VERSION = 101;
    // token失效
    public static final int CODE_NO_TOKEN = 1030101;
    // token错误
    public static final int CODE_TOKEN_ERROR = 1030102;
    // 被踢下线
    public static final int SINGLE_LOGIN = 1030103;
    //账户不存在或者在其他地方登录
    public static final int CLERK_DISMISS = 1030111;

    /**
     * One static instance is shared by all activities; the static block runs once when the class
     * loads.
     */
    public static ObserverUtil mObserverUtil = null;

    static {
        if (mObserverUtil == null) {
            mObserverUtil = new ObserverUtil();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Undone in onDestroy by removeObserverObject and finishActivity.
        mObserverUtil.addObserverObject(this);
        AppManager.getAppManager().addActivity(this);
        // 网络请求
        mAsyncTaskManager = AsyncTaskManager.getInstance(this);
        initProgressDialog();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Subclasses can override isStatusBarCustomizeEnable to skip the gradient status bar; the
        // default comes from JumpHelper.method.
        if (isStatusBarCustomizeEnable()) {
            StatusBarUtil.setGradientDrawable(BellaLiaBaseActivity.this, R.drawable.cm_bg_title);
        }
    }

    protected boolean isStatusBarCustomizeEnable() {
        return JumpHelper.method.isStatusBarCustomizeEnable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Reverses the onCreate registrations and asks AsyncTaskManager to cancel this listener's
        // requests before the activity is torn down.
        mObserverUtil.removeObserverObject(this);
        AppManager.getAppManager().finishActivity(this);
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest(this);
        }
        // Dismisses a dialog that is still showing before super.onDestroy runs.
        dismissDialog();
        super.onDestroy();
    }

    private void initProgressDialog() {
        mDialog = new BellaliaProgressDialog(BellaLiaBaseActivity.this);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissDialog() {
        // The null and isShowing checks make calls safe to repeat and safe before the dialog
        // exists.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showDilog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    protected <T extends View> T getViewById(int id) {
        return findViewById(id);
    }

    protected <T extends View> T getViewById(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing if the manager is null, which is the case before onCreate.
     */
    public void request(int requsetCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requsetCode, this);
        }
    }

    public void request(int requsetCode, boolean isCheckNetwork) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requsetCode, isCheckNetwork, this);
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {

        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any other state passes silently without a toast.
        switch (state) {
            case AsyncTaskManager.REQUEST_ERROR_CODE:
                ToastUtils.showToast(this, R.string.common_request_error);
                break;
            case AsyncTaskManager.HTTP_ERROR_CODE:
                ToastUtils.showToast(this, R.string.common_network_error);
                break;
            case AsyncTaskManager.HTTP_NULL_CODE:
                ToastUtils.showToast(this, R.string.common_network_unavailable);
                break;
            default:
        }
    }

    @Override
    public boolean onIntercept(int requestCode, Object result) {
        // instanceof is already false for null, so the null test does not change the result.
        if (result != null && result instanceof BaseResponse) {
            BaseResponse res = (BaseResponse) result;
            // Only these five codes end the session here.
            if (!TextUtils.isEmpty(res.getResultCode()) &&
                    (res.getResultCode().equals(SINGLE_LOGIN + "")
                            || res.getResultCode().equals(CODE_NO_TOKEN + "")
                            || res.getResultCode().equals(CODE_TOKEN_ERROR + "")
                            || res.getResultCode().equals(CODE_UPDATE_VERSION + "")
                            || res.getResultCode().equals(CLERK_DISMISS + ""))) {
                // 被踢下线，token无效
                try {
                    // The code here is always one of the five numeric strings, so parseInt
                    // succeeds. Any exception from reLogin is ignored, so the dialog is still
                    // dismissed and true is still returned.
                    RequestCoigImp.reLogin(Integer.parseInt(res.getResultCode()),res.getResultMsg());
                } catch (Exception e) {
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                return true;
            }
        }
        // Results that are not a BaseResponse, or that carry any other code, are reported as not
        // intercepted.
        return false;
    }
}
