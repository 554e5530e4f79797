/*
 * Base fragment that inflates the layout returned by the overridable getLayoutResource, creates a
 * progress dialog in onCreate, and turns hide/show and visibility-hint changes into
 * onPause/onResume calls. onResume stamps lastOnResume, and both change handlers forward only when
 * a view exists and at least one second has passed since that stamp. Subclasses drive mDialog
 * through showDilog and dismissDialog once onCreate has run.
 */
package com.bellalia.imsdk.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.common.BellaliaBaseFragment;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;
import com.bellalia.imsdk.R;

public abstract class ImlBaseFragment extends BellaliaBaseFragment {

    /**
     * Milliseconds of the latest onResume. It stays 0 until the first resume, which lets the first
     * change pass the one-second check.
     */
    private long lastOnResume = 0L;

    @Override
    public void onResume() {
        // Stamped before super, so an onResume forwarded from the change handlers also restarts
        // the one-second window.
        lastOnResume = System.currentTimeMillis();
        super.onResume();
        Log.d("MadicalBaseFragment", "onResume: name = " + getClass().getSimpleName() + " time = "
                + System.currentTimeMillis());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the container only supplies layout params and the
        // framework attaches the returned view.
        View view = inflater.inflate(getLayoutResource(), container, false);

        return view;
    }

    public int getLayoutResource()
    {
        return R.layout.im_fragment_base_layout;
    }

    /**
     * 隐藏/显示时调用 onPause / onResume，距上次 onResume 不足 1 秒时不重复调用
     *
     * @param hidden changed view hidden or show
     */

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // For example, resumed at 10 000 ms and hidden at 10 600 ms gives 600 < 1000, so onPause
        // is skipped; only onResume moves the stamp, so a pause does not restart the window.
        if (getView() != null && System.currentTimeMillis() - lastOnResume >= 1000L) {
            if (hidden) {
                onPause();
            } else {
                onResume();
            }
        }
    }

    /**
     * 可见性变化时调用 onResume / onPause，距上次 onResume 不足 1 秒时不重复调用
     *
     * @param isVisibleToUser fragment visible or invisible
     */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists, and then getView() is null and nothing is
        // forwarded.
        if (getView() != null && System.currentTimeMillis() - lastOnResume >= 1000L) {
            if (isVisibleToUser) {
                onResume();
            } else {
                onPause();
            }
        }
    }

    protected FragmentManager getSupportFragmentManager() {
        // Needs the fragment to be attached, since getActivity() returns null otherwise.
        return getActivity().getSupportFragmentManager();
    }

    public FragmentManager getChildrenFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    //you can findviews and set some listener here
    public void initViews() {
    }

    public ProgressDialog mDialog;

    private void initProgressDialog() {
        // Built in onCreate, so the dialog uses the attached context; touches outside it do not
        // cancel it.
        mDialog = new BellaliaProgressDialog(getContext());
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissDialog() {
        // The null check covers calls made before onCreate has created the dialog.
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showDilog() {
        if(mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }


}
