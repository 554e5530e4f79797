package com.bellalia.dgroupdoctorcompany.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;

import java.util.ArrayList;

/**
 * Base of the app's fragments: the hosting activity and its loading dialog (made on attach, as
 * subclasses show and dismiss mDialog directly).
 */
public class BaseFragment extends Fragment implements HttpManager.OnHttpListener<Result> {

    public Activity mActivity;
    public ProgressDialog mDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mDialog = new ProgressDialog(mActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("加载中...");
    }

    public void showLoadingDialog() {
        if (!mDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /** Replies of the requests a subclass posts with itself as listener; subclasses override. */
    @Override
    public void onSuccess(Result response) {
    }

    @Override
    public void onSuccess(ArrayList<Result> list) {
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
    }
}
