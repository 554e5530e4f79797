package com.bellalia.dgroupdoctorcompany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.bellalia.common.http.BaseAction;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.toolbox.H5Cache;
import com.bellalia.common.utils.EnvironmentUtils;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.utils.LoginUtils;

/**
 * The launcher: unpacks the bundled H5 pages (and asks the server for newer ones), shows the
 * splash, then the main screen for a signed-in user (checking the session
 * and refreshing the privileges on the way) or the sign-in screen.
 */
public class SplashActivity extends Activity {

    /** The signed-in user's people (and department managers) are fetched once per sign-in; logout sets these back to true. */
    public static boolean addData = true;
    public static boolean addDeptManager = true;

    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            boolean signedIn = !TextUtils.isEmpty(SharedPreferenceUtil.getString(SplashActivity.this, "session", ""))
                    && !TextUtils.isEmpty(SharedPreferenceUtil.getString(SplashActivity.this, "id", ""));
            if (signedIn) {
                LoginUtils.getInstance().autoLogin();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        H5Cache.check(this, true, "YSQ", BaseAction.getCommonURL("h5/cache/YSQ"), EnvironmentUtils.loadH5Env(this));
        handler.postDelayed(next, 1500);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
