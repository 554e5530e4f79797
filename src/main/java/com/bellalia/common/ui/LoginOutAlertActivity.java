/*
 * openUi starts this screen with the message and the cancelable flag as extras, and onCreate shows
 * an alert built from them at once. Confirming passes sign-out to the application callback when
 * one is registered, then closes the screen; cancelling only closes it.
 */
package com.bellalia.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.R;
import com.bellalia.common.async.RequestCoigImp;

/**
 * Tells the user the session has ended (signed in elsewhere, token expired) and signs out on
 * confirmation. With isTips false the notice can't be dismissed any other way.
 */
public class LoginOutAlertActivity extends Activity {
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_TIPS = "isTips";

    public static void openUi(Context context, String msg, boolean isTips) {
        Intent intent = new Intent(context, LoginOutAlertActivity.class);
        intent.putExtra(EXTRA_MSG, msg);
        intent.putExtra(EXTRA_TIPS, isTips);
        // Starting from a context that isn't an Activity, such as the application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getIntent().getStringExtra(EXTRA_MSG);
        // A missing extra leaves the alert cancelable.
        boolean isTips = getIntent().getBooleanExtra(EXTRA_TIPS, true);
        // An empty or missing message falls back to the default sign-out text resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.common_login_out_title)
                .setMessage(TextUtils.isEmpty(msg) ? getString(R.string.common_login_out_msg) : msg)
                .setCancelable(isTips)
                .setPositiveButton(R.string.common_relogin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (BellaLiaApplication.getCallBackInstance() != null) {
                            BellaLiaApplication.getCallBackInstance().LoginOutApp(LoginOutAlertActivity.this);
                        }
                        // finish runs even when no callback is registered, so confirming always
                        // closes the screen.
                        finish();
                    }
                });
        // Back or an outside tap closes the dialog but not the screen, so the screen is finished
        // here; this only fires when the alert is cancelable.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }
}
