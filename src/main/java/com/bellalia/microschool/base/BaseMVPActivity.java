/*
 * Base activity that creates a presenter and ties it to the activity's lifecycle. It also gives
 * every screen the toast and blocking-progress behaviour of the view contract.
 */
package com.bellalia.microschool.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

public abstract class BaseMVPActivity<P extends BasePresenter> extends AppCompatActivity implements BaseContract.View {

    private BellaliaProgressDialog progressDialog;

    private P presenter;

    /**
     * The presenter is created and attached during super's onCreate chain, so subclasses may use
     * getPresenter right after calling super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @NonNull
    public abstract P createPresenter();

    /**
     * Detaches the presenter and dismisses any visible dialog before the window goes away, so late
     * presenter callbacks see no view.
     */
    @Override
    protected void onDestroy() {
        presenter.detachView();
        hideProgress();
        super.onDestroy();
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void toast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void toast(@StringRes int resId) {
        ToastUtil.showToast(this, resId);
    }

    /**
     * Builds the dialog once and reuses it. The back key and outside touches cannot close it, so
     * only hideProgress dismisses it.
     */
    @Override
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new BellaliaProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
