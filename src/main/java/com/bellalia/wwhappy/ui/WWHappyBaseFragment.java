/*
 * Gives each quiz fragment one progress dialog whose lifetime follows the fragment: it is created
 * in onCreate and dismissed in onDestroy if it is still showing.
 */
package com.bellalia.wwhappy.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

/** Base of the quiz fragments: a progress dialog made in onCreate. */
public class WWHappyBaseFragment extends Fragment {
    /**
     * Null until onCreate has run, so subclasses can show it only from onCreate onward.
     */
    public ProgressDialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new BellaliaProgressDialog(getContext());
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its fragment;
        // the null check covers a destroy where onCreate never set the field.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
