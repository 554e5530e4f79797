/*
 * Runs a fingerprint check inside a fixed-size dialog over an activity. onCreate creates the
 * cancellation signal and gets the keyguard service, then isFinger decides whether startListening
 * hands a callback to FingerprintManager.authenticate. The cancel button and the callbacks share
 * the static FingerActivity.isCancleTouch flag. The button sets it before cancelling the signal,
 * and the success and failure messages appear only while it is false.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.FingerActivity;

/**
 * Fingerprint prompt that starts listening as soon as it is created, where the device passes
 * isFinger. A successful match shows a toast and finishes the activity.
 */
public class PrinterDialog extends Dialog implements View.OnClickListener {
    Activity mActivity;

    Button btn_finger;
    public static final String SETTINGS = "settings";
    public static final String HAS_FINGERPRINT_API = "hasFingerPrintApi";
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;

    private static final String TAG = "finger_log";
    CancellationSignal mCancellationSignal;
    KeyguardManager mKeyManager;
    FingerprintManager manager;

    public PrinterDialog(Activity context) {
        super(context, R.style.dialog_with_alpha);
        this.mActivity = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_finger);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        //触摸对话框以外的地方不取消对话框
        setCancelable(false);
        // With both turned off, the back key and outside taps are ignored, so the cancel view is
        // the only way to close the dialog.
        setCanceledOnTouchOutside(false);
        // The signal must exist before startListening passes it to authenticate and before onClick
        // cancels it.
        mCancellationSignal = new CancellationSignal();
        // isFinger reads this for its lock-screen check, so it must be fetched before that call.
        mKeyManager = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
        // isFinger also assigns manager, which startListening uses, so this call must stay first;
        // listening starts only on a device that passes its checks.
        if (isFinger())
            startListening(null);
        // The width is four fifths of the screen width, so 1080 pixels gives 864. Multiplying
        // first keeps integer division from truncating early.
        lp.width = metric.widthPixels * 4 / 5;
        window.setAttributes(lp);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // The flag is set before cancelling, so callbacks that arrive after the cancel neither
            // show toasts nor finish the activity.
            FingerActivity.isCancleTouch = true;
            mCancellationSignal.cancel();
            closeDialog();
        }


    }

    public void showDialog() {
        if (!isShowing())
            show();

    }

    public void showDialog(String nid) {
        showDialog();

    }

    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }

    }

    /**
     * Assigns manager before any check, and startListening reuses it. The checks stop at the first
     * one that fails and return false, so true means all four passed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isFinger() {
        manager = (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);

        //判断权限
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        //判断这台设备是否拥有指纹识别的硬件
        if (!manager.isHardwareDetected()) {
            return false;
        }
        //判断是否设置了锁屏密码
        if (!mKeyManager.isKeyguardSecure()) {
            return false;
        }
        //判断用户是否拥有至少一个录入的指纹
        if (!manager.hasEnrolledFingerprints()) {
            return false;
        }
        return true;

    }

    /**
     * 开始监听指纹信息
     *
     * @param cryptoObject 加密对象
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {

        // If the permission is missing, this returns without a word, and the dialog stays open
        // with nothing listening.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        FingerprintManager.AuthenticationCallback mSelfCancelled = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errStr) {
                // Errors go to showAuthenticationScreen, including the one the framework reports
                // after the signal is cancelled.
                showAuthenticationScreen();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpStr) {

            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Success finishes the whole host activity, not just the dialog, unless the cancel
                // view was pressed first.
                if (!FingerActivity.isCancleTouch) {
                    Toast.makeText(mActivity, "指纹识别成功", Toast.LENGTH_SHORT).show();
                    mActivity.finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // An unrecognized finger only shows a toast, and authentication keeps running so
                // the user can try again.
                if (!FingerActivity.isCancleTouch) {
                    Toast.makeText(mActivity, "指纹识别失败", Toast.LENGTH_SHORT).show();
                }
            }
        };

        manager.authenticate(cryptoObject, mCancellationSignal, 0/* flags*/, mSelfCancelled, null);
    }


    private void showAuthenticationScreen() {

    }


}
