/*
 * Screen that takes the verification code sent to a phone number during a password reset and
 * checks it with the server before opening ResetPasswdActivity. It arrives with the phone number
 * and an smsid in its intent, starts a resend countdown at once, and lets the user ask again by
 * SMS or by voice call. Every request posts to HttpManager with this activity as listener, and
 * onSuccess tells the replies apart by their result type. The shared state is smsid, which each
 * successful send replaces and verifyCode sends, and reckonTime, which the handler counts down and
 * the send replies reset.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.bellalia.common.media.entity.ResetPassword;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.CheckPhoneOnSys;
import com.bellalia.dgroupdoctorcompany.entity.SmsSend;
import com.bellalia.dgroupdoctorcompany.utils.InputMethodUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.views.VerificationView;

import java.util.ArrayList;
import java.util.HashMap;

public class PreResetPasswdActivity2 extends BaseActivity implements View.OnClickListener, HttpManager.OnHttpListener {
    private static final String TAG = PreResetPasswdActivity2.class.getSimpleName();
    /**
     * 忘记密码行为标识
     */
    private static boolean TELEPHONE_AUTH = true;
    private View mLineTitlebar;
    private VerificationView mVerificationView;
    private TextView mTextInfo;
    private TextView mLoginVerificationTime;
    private TextView mVoiceVerification;
    /**
     * 61 rather than 60 because each tick decrements before it displays, so the first label shows
     * 60 seconds.
     */
    private final int VERIFICATION_NUM = 61;
    private String TIME_NOTICE = "接收短信需要";
    public static final int CODE_BACK = 1009;
    /**
     * SMSID, PHONE and RANCODE serve both as request parameter names and as extra keys passed on
     * to ResetPasswdActivity.
     */
    public static final String SMSID = "smsid";
    String authCode;
    /**
     * Replaced by every successful SMS or voice send, so verifyCode always submits the id of the
     * latest code.
     */
    private String smsid = "";
    public static final String PHONE_NUMBER = "phonenum";
    public static final String PHONE = "telephone";
    public static final String RANCODE = "ranCode";
    /**
     * Counts down from VERIFICATION_NUM once per handler tick and is put back to VERIFICATION_NUM
     * when the countdown ends or a voice code is sent.
     */
    private int reckonTime = VERIFICATION_NUM;
    String phoneNumber;
    public static final int SMSCODE = 0;
    public static final int VOICECODE = 1;

    private void assignViews() {
        mLineTitlebar = findViewById(R.id.line_titlebar);
        mTextInfo = (TextView) findViewById(R.id.text_info);
        mVerificationView = (VerificationView) findViewById(R.id.verification_view);
        // Count 1 goes with SMS delivery; the voice button switches it to 2 and the resend label
        // switches it back.
        mVerificationView.setVerificationCount(1);
        mLoginVerificationTime = (TextView) findViewById(R.id.login_verification_time);
        mVoiceVerification = (TextView) findViewById(R.id.voice_verification);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_reset_password2);
        assignViews();
        if (mLineTitlebar != null) {
            mLineTitlebar.setVisibility(View.INVISIBLE);
        }
        iv_back.setBackgroundResource(R.drawable.icon_base_back);
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra(PHONE_NUMBER);
        smsid = getIntent().getStringExtra(SMSID);
        // Masks the number for display, keeping the first three and last four characters, so
        // "12345678901" becomes "+123****8901"; numbers of four characters or fewer are not shown.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 4) {
            String phoneNumberprefex = phoneNumber.substring(0, 3);
            // This local shadows the field, so the field is named explicitly to take its last four
            // characters.
            String phoneNumber = PreResetPasswdActivity2.this.phoneNumber.substring(PreResetPasswdActivity2.this.phoneNumber.length() - 4, PreResetPasswdActivity2.this.phoneNumber.length());
            mTextInfo.setText("已发送短信验证至+" + phoneNumberprefex + "****" + phoneNumber);
        }
        enableBack();

        initViews();
        // Starts the countdown right away, since a code was already sent before this screen
        // opened.
        mReckonHandler.sendEmptyMessage(1);
        // The countdown label doubles as the SMS resend button; it is made clickable only when the
        // countdown reaches zero.
        mLoginVerificationTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVerificationView.setVerificationCount(1);
                sendAgain();
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 4) {
                    String phoneNumberprefex = phoneNumber.substring(0, 3);
                    String phoneNumber = PreResetPasswdActivity2.this.phoneNumber.substring(PreResetPasswdActivity2.this.phoneNumber.length() - 4, PreResetPasswdActivity2.this.phoneNumber.length());
                    mTextInfo.setText("已发送短信验证至+" + phoneNumberprefex + "****" + phoneNumber);
                    // The label prefix is reset so the following countdown reads as an SMS wait
                    // again.
                    TIME_NOTICE = "接收短信需要";
                }

            }
        });
        mLoginVerificationTime.setTextColor(getResources().getColor(
                R.color.color_999999));
        // A voice request changes the countdown prefix; the countdown itself restarts only when
        // the server confirms the voice send.
        mVoiceVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVoiceCode(phoneNumber);
                mVerificationView.setVerificationCount(2);
                mTextInfo.setText("等待接收语音验证");
                TIME_NOTICE = "接收语音需要";
            }
        });
        // Runs once the user has entered the full code; the code is kept in authCode so it can be
        // forwarded after the server accepts it.
        mVerificationView.setVerificationOverListener(new VerificationView.OnVerificationOver() {
            @Override
            public void VerificationOver(String code) {
                authCode = code;
                verifyCode(phoneNumber, code);
            }
        });
        // Requests the soft keyboard 500 ms after creation rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.showShowSoftInput(mVerificationView.getView());
            }
        }, 500);
    }

    void initViews() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ResetPasswdActivity returning RESULT_OK means the reset is done, so this step closes as
        // well.
        if (requestCode == CODE_BACK && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the handler does not update views of a destroyed
        // activity.
        mReckonHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 获取语音验证码
     *
     * @param phoneNumber
     */
    private void getVoiceCode(String phoneNumber) {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put(PHONE, phoneNumber);
        params.put("access_context", SharedPreferenceUtil.getString(this, "context_token", ""));
        params.put("access_token", UserInfo.getInstance(this).getSesstion());
        // The reply is an SmsSend, which onSuccess routes to the voice branch.
        new HttpManager<SmsSend>().post(PreResetPasswdActivity2.this, Constants.GETVOICECODE, SmsSend.class, params, this, false, 1);
    }

    private void sendAgain() {
        showLoadingDialog();
        // The loading dialog was shown first, so the empty-number path must close it itself.
        if (TextUtils.isEmpty(phoneNumber)) {
            closeLoadingDialog();
            ToastUtils.showToast(PreResetPasswdActivity2.this, getResources().getString(R.string.toast_verify_phone_null));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put(PHONE, phoneNumber);
            params.put("userType", "10");
            // The reply is a ResetPassword, which onSuccess routes to the SMS-resend branch.
            new HttpManager<ResetPassword>().post(this, Constants.PRE_RESET_PASSWD, ResetPassword.class, params, this, false, 1);
        }
    }

    private void verifyCode(String phoneNumber, String randcode) {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put(PHONE, phoneNumber);
        params.put("userType", "10");
        params.put(RANCODE, randcode);
        // Sends the smsid from the latest send so the server can match the code to it.
        params.put(SMSID, smsid);
        params.put("templateId", "25118");
        // The reply is a plain Result, which onSuccess treats as the verification outcome.
        new HttpManager<Result>().post(this, Constants.VERIFYRESETPASSWORD, Result.class, params, this, false, 1);
    }

    @Override
    public void onClick(View view) {
    }

    private final static String RETRY = "重新发送验证码";
    /**
     * Message 1 is one countdown tick that schedules the next tick a second later while time
     * remains; message 2 resets the counter.
     */
    private Handler mReckonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                reckonTime--;
                // At zero both SMS and voice resends are re-enabled and highlighted, and message 2
                // refills reckonTime so a later restart counts from 60 again.
                if (reckonTime < 1) {
                    mReckonHandler.sendEmptyMessage(2);
                    mLoginVerificationTime.setText(RETRY);
                    mLoginVerificationTime.setTextColor(getResources().getColor(R.color.color_0b92ff));
                    mVoiceVerification.setTextColor(getResources().getColor(R.color.color_0b92ff));
                    mLoginVerificationTime.setClickable(true);
                    mVoiceVerification.setClickable(true);
                } else {
                    // The next tick is queued before the label changes, keeping one tick per
                    // second until reckonTime drops below 1.
                    mReckonHandler.sendEmptyMessageDelayed(1, 1000);
                    mLoginVerificationTime.setText(TIME_NOTICE + (reckonTime) + "秒");
                    mLoginVerificationTime.setClickable(false);
                }
            } else if (msg.what == 2) {
                reckonTime = VERIFICATION_NUM;
            }
        }
    };

    @Override
    public void onSuccess(Result result) {
        System.err.println("response==" + result);
        closeLoadingDialog();
        if (result != null) {
            // Replies are told apart by result type: ResetPassword from sendAgain, SmsSend from
            // getVoiceCode, and any other Result from verifyCode.
            if (result instanceof ResetPassword) {
                if (1 == result.getResultCode()) {
                    ResetPassword reset = (ResetPassword) result;
                    // The new smsid replaces the one from the intent, so the following
                    // verification refers to this resend.
                    smsid = reset.getData().smsid;
                    ToastUtils.showToast(PreResetPasswdActivity2.this, "验证码已发送，请等待");
                    mLoginVerificationTime.setTextColor(getResources().getColor(R.color.color_999999));
                    mLoginVerificationTime.setClickable(false);
                    // The countdown restarts from the value message 2 last stored; resending is
                    // only clickable once the earlier countdown has ended.
                    mReckonHandler.sendEmptyMessage(1);
                } else {
                    ToastUtils.showToast(PreResetPasswdActivity2.this, result.getResultMsg());
                }
            } else if (result instanceof SmsSend) {
                SmsSend results = (SmsSend) result;
                if (results.getResultCode() == 1) {
                    if (results.data != null) {
                        smsid = results.data.smsid;
                        ToastUtils.showToast(PreResetPasswdActivity2.this, "语音验证码已发送，请注意接听电话");
                        mVoiceVerification.setClickable(false);
                        mVoiceVerification.setTextColor(getResources().getColor(R.color.color_999999));//语音发送后，语音验证码字体颜色，
                        mLoginVerificationTime.setTextColor(getResources().getColor(R.color.color_999999));//语音发送后，短信验证码字体颜色，

                        // Pending ticks are removed before restarting, so one tick chain runs and
                        // the voice wait starts again from 60 seconds.
                        reckonTime = VERIFICATION_NUM;
                        mReckonHandler.removeMessages(1);
                        mReckonHandler.sendEmptyMessage(1);
                    }
                } else {
                    // On a refused voice request the countdown is stopped, the counter reset, and
                    // SMS resend offered at once.
                    mReckonHandler.removeCallbacksAndMessages(null);
                    mReckonHandler.sendEmptyMessage(2);
                    mLoginVerificationTime.setText(RETRY);
                    mLoginVerificationTime.setTextColor(getResources().getColor(R.color.color_0b92ff));
                    mLoginVerificationTime.setClickable(true);
                    ToastUtils.showToast(PreResetPasswdActivity2.this, result.getResultMsg());
                }
            } else if (1 == result.getResultCode()) {
                Intent intent = new Intent(PreResetPasswdActivity2.this, ResetPasswdActivity.class);
                intent.putExtra(SMSID, smsid);
                intent.putExtra(PHONE, phoneNumber);
                intent.putExtra(RANCODE, authCode);
                startActivityForResult(intent, CODE_BACK);
                ToastUtils.showToast(PreResetPasswdActivity2.this, R.string.auth_code_right);
            } else {
                ToastUtils.showToast(PreResetPasswdActivity2.this, R.string.auth_code_error);
            }
        }
    }

    @Override
    public void onSuccess(ArrayList result) {

    }

    @Override
    public void onFailure(Exception e, String errorMsg, int errorCode) {
        // Any network failure closes the loading dialog and shows a generic network-error toast,
        // whichever request caused it.
        ToastUtils.showToast(PreResetPasswdActivity2.this, R.string.net_exception);
        closeLoadingDialog();
    }

    @Nullable
    @OnClick(R.id.send_again_btn)
    void onSendAgainBtnClicked() {
        // Goes through the registration check before resending, instead of calling sendAgain
        // directly.
        verifyTelephone(SMSCODE);
    }

    /**
     * 校验手机号是否已注册，再发送验证码
     *
     * @param smsOrVoice
     */
    private void verifyTelephone(final int smsOrVoice) {
        // Copies the field into a final local so the anonymous listener below can use it.
        final String phoneNumber = PreResetPasswdActivity2.this.phoneNumber;
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(PreResetPasswdActivity2.this, "请输入正确的手机号");
            return;
        }
        // Numbers shorter than 11 characters are rejected locally without any request.
        if (phoneNumber.length() < 11) {
            ToastUtils.showToast(PreResetPasswdActivity2.this, getResources().getString(R.string.toast_verify_phone_length));
        } else {
            showLoadingDialog();
            HashMap<String, String> maps = new HashMap<>();
            maps.put("access_token", UserInfo.getInstance(PreResetPasswdActivity2.this).getSesstion());
            maps.put("newPhone", phoneNumber);
            String url = "drugorg/auth/checkRegisterTelephone";
            // Uses its own listener rather than the activity, so the CheckPhoneOnSys reply never
            // reaches the activity's onSuccess dispatch.
            new HttpManager<Result>().post(PreResetPasswdActivity2.this, url, CheckPhoneOnSys.class, maps, new HttpManager.OnHttpListener<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (result.resultCode == 1) {
                        CheckPhoneOnSys onSys = (CheckPhoneOnSys) result;
                        /**
                         * 未注册
                         */
                        if (onSys.data != 1) {
                            closeLoadingDialog();
                            ToastUtils.showToast(PreResetPasswdActivity2.this, "该手机号未注册");
                            return;
                        }
                        if (result.getResultCode() == 1) {
                            // For a registered number the loading dialog stays open, because
                            // sendAgain or getVoiceCode shows it again and the activity's
                            // onSuccess closes it.
                            if (TELEPHONE_AUTH) {
                                if (smsOrVoice == SMSCODE) {
                                    sendAgain();
                                } else if (smsOrVoice == VOICECODE) getVoiceCode(phoneNumber);
                            }
                        } else if (result.getResultCode() == 0) {
                            closeLoadingDialog();
                            if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtils.showToast(PreResetPasswdActivity2.this, result.getResultMsg());
                            }
                        } else {
                            closeLoadingDialog();
                            if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtils.showToast(PreResetPasswdActivity2.this, result.getResultMsg());
                            } else {
                                ToastUtils.showToast(PreResetPasswdActivity2.this, getResources().getString(R.string.data_exception));
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(ArrayList<Result> result) {

                }

                @Override
                public void onFailure(Exception e, String errorMsg, int errorCode) {
                    // A failed registration check only closes the dialog and shows no message.
                    closeLoadingDialog();
                }
            }, false, 1);
        }
    }

}
