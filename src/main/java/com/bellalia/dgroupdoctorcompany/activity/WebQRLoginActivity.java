/*
 * Shows which client is asking to sign in; confirm posts the scanned key to drugorg/auth/confirm
 * and closes on success, and cancel closes at once. Any "from" value other than eda, including
 * none, shows the web text.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.Params;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.QRLogin;

import java.util.ArrayList;

/**
 * Confirms a sign-in on the web ("from" web) or desk client ("from" eda) whose QR code was
 * scanned (extra scanResult, the code's key).
 */
public class WebQRLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_qr_login_work);
        enableBack();
        ((TextView) findViewById(R.id.tv_qr_login_work)).setText("eda".equals(getIntent().getStringExtra("from"))
                ? R.string.qr_login_eda_work : R.string.qr_login_web_work);
        findViewById(R.id.btn_qr_login_confirm_work).setOnClickListener(this);
        findViewById(R.id.btn_qr_login_cancel_work).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs first; the two buttons are matched afterwards.
        super.onClick(v);
        if (v.getId() == R.id.btn_qr_login_cancel_work) {
            finish();
        } else if (v.getId() == R.id.btn_qr_login_confirm_work) {
            new HttpManager<Result>().post(this, "drugorg/auth/confirm", QRLogin.class,
                    Params.getQRWebKeyParams(getIntent().getStringExtra("scanResult")),
                    new HttpManager.OnHttpListener<Result>() {
                        @Override
                        public void onSuccess(Result response) {
                            ToastUtils.showToast(WebQRLoginActivity.this, response.resultMsg);
                            // The server's message is toasted whatever the outcome. Only
                            // resultCode 1 closes the screen, so on any other code the user stays
                            // and can confirm again.
                            if (response.resultCode == 1) {
                                finish();
                            }
                        }

                        @Override
                        public void onSuccess(ArrayList<Result> response) {
                        }

                        @Override
                        public void onFailure(Exception e, String errMsg, int s) {
                            // A failed request only shows the message; the screen stays open.
                            ToastUtils.showToast(WebQRLoginActivity.this, errMsg);
                        }
                    }, false, 1);
        }
    }
}
