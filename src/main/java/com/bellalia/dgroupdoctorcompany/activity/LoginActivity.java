/*
 * Signs the user in with telephone and password, then waits for the privileges before opening
 * MainActivity. A successful login reply is written to shared preferences and LoginUserDao, sets
 * waitingForPrivileges and starts the privilege fetch. The fetch's LitterAppActionServer event,
 * received through EventBus, closes the loading dialog and replaces the task with MainActivity.
 * The forgotten-password path posts the typed phone on its own listener and opens
 * PreResetPasswdActivity2 with the returned smsid.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bellalia.common.AppConfig;
import com.bellalia.common.media.entity.ResetPassword;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.LoginUserDao;
import com.bellalia.dgroupdoctorcompany.entity.LitterAppActionServer;
import com.bellalia.dgroupdoctorcompany.entity.LoginRegisterResult;
import com.bellalia.dgroupdoctorcompany.utils.LitterAppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sign-in with telephone and password. On success the user's ids and tokens are stored in the
 * preferences every screen reads, the user's record in LoginUserDao, then the privileges are
 * fetched and the main screen opens.
 */
public class LoginActivity extends BaseActivity implements HttpManager.OnHttpListener<Result> {

    /** Doctors still to be fetched with the contact book; cleared once the sync is done. */
    public static boolean mFirstGetDorcter = true;

    private EditText et_phone;
    private EditText et_password;
    /**
     * Raised only after a successful login, so a privilege event arriving while no login is
     * pending is ignored by onEventMainThread.
     */
    private boolean waitingForPrivileges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getString(R.string.start_login_title));
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        // The last signed-in telephone, or an empty string, is prefilled; saveLogin writes it
        // under the same key.
        et_phone.setText(SharedPreferenceUtil.getString(this, "telephone", ""));
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        findViewById(R.id.iv_login_logo).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                chooseServer();
                return true;
            }
        });
        // Registered here and unregistered in onDestroy, so onEventMainThread receives the
        // privilege event only while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.tv_forget_password) {
            forgetPassword();
        }
    }

    /** The server switch (a long press on the logo): the environments of AppConfig. */
    private void chooseServer() {
        new AlertDialog.Builder(this).setItems(AppConfig.getAppConfigTitle(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index of the tapped title is passed to AppConfig.changeEnvi, so titles and
                // environments are matched by their position.
                AppConfig.changeEnvi(which, LoginActivity.this);
            }
        }).show();
    }

    private void login() {
        String phone = et_phone.getText().toString().trim();
        // Unlike the phone, the password is not trimmed, so it is sent exactly as typed; only an
        // empty field is refused.
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, getString(R.string.start_login_empty));
            return;
        }
        mDialog.setMessage(getString(R.string.start_login_loading));
        showLoadingDialog();
        // The reply is parsed as LoginRegisterResult and lands in this activity's onSuccess or
        // onFailure.
        new HttpManager<Result>().post(this, Constants.LOGIN, LoginRegisterResult.class,
                Params.getLoginParams(this, phone, password), this, false, 1);
    }

    /** Forgotten password: a code is sent to the typed phone, then PreResetPasswdActivity2 takes it. */
    private void forgetPassword() {
        final String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, getString(R.string.start_login_phone_hint));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("userType", "10");
        showLoadingDialog();
        // A separate listener keeps the reset reply away from the login onSuccess; its failures
        // are forwarded to this activity's onFailure and show the same toast.
        new HttpManager<Result>().post(this, Constants.PRE_RESET_PASSWD, ResetPassword.class, params, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                closeLoadingDialog();
                // Only a code-1 ResetPassword carrying data moves on to the code screen; anything
                // else shows the server's message and the user stays here.
                if (response.resultCode == 1 && response instanceof ResetPassword && ((ResetPassword) response).data != null) {
                    Intent intent = new Intent(LoginActivity.this, PreResetPasswdActivity2.class);
                    intent.putExtra(PreResetPasswdActivity2.PHONE_NUMBER, phone);
                    intent.putExtra(PreResetPasswdActivity2.SMSID, ((ResetPassword) response).data.smsid);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(LoginActivity.this, response.resultMsg);
                }
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {
            }

            @Override
            public void onFailure(Exception e, String errorMsg, int code) {
                LoginActivity.this.onFailure(e, errorMsg, code);
            }
        }, false, 1);
    }

    @Override
    public void onSuccess(Result response) {
        // On success the loading dialog stays open; it is closed only when the privilege event
        // arrives, so the wait runs from login through to the main screen.
        if (response.resultCode == 1 && response instanceof LoginRegisterResult
                && ((LoginRegisterResult) response).data != null) {
            saveLogin(((LoginRegisterResult) response).data);
            // Raised before the fetch is started, so the event the fetch posts finds the flag
            // already set.
            waitingForPrivileges = true;
            LitterAppUtils.getLitterAppAction(this);
        } else {
            closeLoadingDialog();
            ToastUtil.showToast(this, response.resultMsg);
        }
    }

    @Override
    public void onSuccess(ArrayList<Result> response) {
    }

    @Override
    public void onFailure(Exception e, String errorMsg, int code) {
        closeLoadingDialog();
        // Network failures of both the login and the reset request end here: the dialog closes and
        // a fixed message shows.
        ToastUtil.showToast(this, "登录失败，请检查网络");
    }

    private void saveLogin(LoginRegisterResult.LoginData data) {
        LoginRegisterResult.LoginData.MajorUser user = data.majorUser;
        // The session key holds the access token and context_token the access context; the
        // remaining keys hold the profile fields of the major user.
        SharedPreferenceUtil.putString(this, "id", user.id);
        SharedPreferenceUtil.putString(this, "session", data.access_token);
        SharedPreferenceUtil.putString(this, "context_token", data.access_context);
        SharedPreferenceUtil.putString(this, "openId", user.openId);
        SharedPreferenceUtil.putString(this, "username", user.name);
        SharedPreferenceUtil.putString(this, "head_url", user.headPicUrl);
        SharedPreferenceUtil.putString(this, "telephone", user.telephone);
        SharedPreferenceUtil.putString(this, "enterpriseId", user.drugCompanyId);
        SharedPreferenceUtil.putString(this, "enterpriseName", data.companyName);
        SharedPreferenceUtil.putString(this, "departId", user.orgId);
        // The tokens are copied onto the user object before addRole, so the stored record keyed by
        // userId carries them along with the profile.
        user.access_token = data.access_token;
        user.access_context = data.access_context;
        new LoginUserDao(this).addRole(user, user.userId);
        // Called last, after every preference and the stored record have been written.
        CompanyApplication.initImUser(this);
    }

    /** The privileges arrived (or failed: then the tabs show what is stored): open the main screen. */
    public void onEventMainThread(LitterAppActionServer privileges) {
        // The flag is cleared before anything else, so a second privilege event cannot open the
        // main screen twice.
        if (!waitingForPrivileges) {
            return;
        }
        waitingForPrivileges = false;
        closeLoadingDialog();
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes this screen and any others below it, so back from the
        // main screen does not return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
