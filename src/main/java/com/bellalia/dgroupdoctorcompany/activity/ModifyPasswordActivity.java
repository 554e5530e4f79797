/*
 * Lets a signed-in user change their password. onCreate binds the three fields and makes the
 * activity the button's click listener. onClick checks the input locally, then posts the old and
 * new passwords, added to the token parameters, to drugorg/user/modifyPassword. The server's
 * resultMsg is shown as a toast whatever the outcome, and the screen closes only when resultCode
 * is 1, so a rejected request leaves the form open for another try.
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
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Change the sign-in password: the old one, then the new one twice.
 */
public class ModifyPasswordActivity extends BaseActivity {

    private EditText et_old, et_new, et_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_work);
        enableBack();
        setTitle(getString(R.string.modify_password_work));
        et_old = (EditText) findViewById(R.id.et_old_password_work);
        et_new = (EditText) findViewById(R.id.et_new_password_work);
        et_again = (EditText) findViewById(R.id.et_again_password_work);
        // The activity itself is the listener, so clicks reach the shared onClick and have to be
        // filtered by view id there.
        findViewById(R.id.btn_modify_password_work).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the submit button goes on to validation; any other view routed here by the base
        // class stops after super.onClick.
        if (v.getId() != R.id.btn_modify_password_work) {
            return;
        }
        String newPassword = et_new.getText().toString();
        // Only emptiness is checked, so a one-character new password passes. The repeat field
        // needs no separate empty check because it must equal a non-empty new password.
        if (TextUtils.isEmpty(et_old.getText()) || TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(this, getString(R.string.modify_password_empty_work));
            return;
        }
        if (!newPassword.equals(et_again.getText().toString())) {
            ToastUtils.showToast(this, getString(R.string.modify_password_differ_work));
            return;
        }
        // The map returned by getToken becomes the request body, and both passwords are added to
        // it.
        Map<String, String> params = Params.getToken(this);
        params.put("oldPassword", et_old.getText().toString());
        params.put("newPassword", newPassword);
        new HttpManager<Result>().post(this, "drugorg/user/modifyPassword", Result.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        ToastUtils.showToast(ModifyPasswordActivity.this, response.resultMsg);
                        // Only resultCode 1 counts as success; any other code shows resultMsg and
                        // keeps the user on the form.
                        if (response.resultCode == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {
                    }

                    @Override
                    public void onFailure(Exception e, String errMsg, int s) {
                        // Failures show errMsg exactly as the network layer passes it.
                        ToastUtils.showToast(ModifyPasswordActivity.this, errMsg);
                    }
                }, false, 1);
    }
}
