package com.bellalia.dgroupdoctorcompany.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: the hosting activity and a loading dialog.
 */
public class BaseFragment extends Fragment {

    public Activity mActivity;
    public ProgressDialog mDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    public void showLoadingDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(mActivity);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("加载中...");
        }
        if (!mDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
