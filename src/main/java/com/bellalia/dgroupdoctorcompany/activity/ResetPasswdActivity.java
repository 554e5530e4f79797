/*
 * Final step of the password reset. The user types the new password twice, and onClick sends it to
 * Constants.RESET_PASSWORD together with the phone, smsid and code. Those three arrive as intent
 * extras under PreResetPasswdActivity2's keys and are reused as the request's parameter names. A
 * loading dialog covers the request and is closed in both callbacks. On resultCode 1 the activity
 * returns RESULT_OK to its caller and finishes; any other code shows the server message and keeps
 * the form open.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Last step of the password reset: the new password twice, sent with the phone, smsid and the
 * accepted code that PreResetPasswdActivity2 hands on; answers RESULT_OK on success.
 */
public class ResetPasswdActivity extends BaseActivity {

    private EditText et_password, et_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passwd_workb);
        enableBack();
        setTitle(getString(R.string.reset_password_workb));
        et_password = (EditText) findViewById(R.id.et_reset_password_workb);
        et_again = (EditText) findViewById(R.id.et_reset_again_workb);
        findViewById(R.id.btn_reset_password_workb).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.btn_reset_password_workb) {
            return;
        }
        // The password is not trimmed, so leading or trailing spaces are part of it and must be
        // repeated exactly.
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, getString(R.string.reset_password_empty_workb));
            return;
        }
        // The mismatch toast reuses the modify-password screen's string.
        if (!password.equals(et_again.getText().toString())) {
            ToastUtils.showToast(this, getString(R.string.modify_password_differ_work));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Extras are copied as given; a missing extra puts a null value into the map.
        params.put(PreResetPasswdActivity2.PHONE, getIntent().getStringExtra(PreResetPasswdActivity2.PHONE));
        params.put(PreResetPasswdActivity2.SMSID, getIntent().getStringExtra(PreResetPasswdActivity2.SMSID));
        params.put(PreResetPasswdActivity2.RANCODE, getIntent().getStringExtra(PreResetPasswdActivity2.RANCODE));
        // userType is fixed at "10" for every request made from this screen.
        params.put("userType", "10");
        params.put("password", password);
        // The dialog opens before the post starts, and each callback below closes it, so it never
        // outlives the request.
        showLoadingDialog();
        new HttpManager<Result>().post(this, Constants.RESET_PASSWORD, Result.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        closeLoadingDialog();
                        ToastUtils.showToast(ResetPasswdActivity.this, response.resultMsg);
                        // The caller receives RESULT_OK only on code 1; backing out instead leaves
                        // the default canceled result.
                        if (response.resultCode == 1) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {
                    }

                    @Override
                    public void onFailure(Exception e, String errMsg, int s) {
                        closeLoadingDialog();
                        // Failures show the fixed network-exception string rather than errMsg.
                        ToastUtils.showToast(ResetPasswdActivity.this, R.string.net_exception);
                    }
                }, false, 1);
    }
}
