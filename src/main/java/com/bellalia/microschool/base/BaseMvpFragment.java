/*
 * Base fragment that creates a presenter each time its view is built and detaches it when the view
 * is destroyed. It also supplies toast and blocking-progress helpers. Subclasses must call super
 * in both lifecycle methods, and getPresenter is null until onCreateView has run.
 */
package com.bellalia.microschool.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements BaseContract.View {
    private BellaliaProgressDialog bellaliaProgressDialog;

    private P presenter;

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachView(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    protected abstract P createPresenter();


    /**
     * Dismisses progress and detaches the presenter before super destroys the view.
     */
    @CallSuper
    @Override
    public void onDestroyView() {
        hideProgress();
        presenter.detachView();
        super.onDestroyView();
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void toast(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void toast(int resId) {
        ToastUtil.showToast(getContext(), resId);
    }

    /**
     * Reuses one dialog that back cannot cancel, showing it only when it is not already visible.
     */
    @Override
    public void showProgress() {
        if (bellaliaProgressDialog == null) {
            bellaliaProgressDialog = new BellaliaProgressDialog(getContext());
            bellaliaProgressDialog.setCancelable(false);
        }
        if (bellaliaProgressDialog != null && !bellaliaProgressDialog.isShowing()) {
            bellaliaProgressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (bellaliaProgressDialog != null && bellaliaProgressDialog.isShowing()) {
            bellaliaProgressDialog.dismiss();
        }
    }

}
