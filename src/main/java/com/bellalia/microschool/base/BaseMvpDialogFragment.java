/*
 * Base dialog fragment that creates a presenter with each view and detaches it when the view is
 * destroyed. It also provides toasts, a progress dialog and a helper that hides the keyboard.
 * Subclasses must call super in onCreateView and onDestroyView because of @CallSuper. A new
 * presenter is made every time the view is recreated, and getPresenter returns null before the
 * first onCreateView.
 */
package com.bellalia.microschool.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

public abstract class BaseMvpDialogFragment<P extends BasePresenter> extends DialogFragment implements BaseContract.View {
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
     * Hides progress and detaches before super tears down the view, so the presenter stops
     * reaching this fragment.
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
     * Creates the dialog lazily as non-cancellable by back. It calls show only when the dialog is
     * not already showing.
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

    /**
     * Each lookup step returns quietly when the dialog, window, focused view or input manager is
     * missing. The keyboard is then hidden using the focused view's window token.
     */
    protected void hideSoftInputMethod() {
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        View viewFocus = window.getCurrentFocus();
        if (viewFocus == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
    }
}
