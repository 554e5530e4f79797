package com.bellalia.dgroupdoctorcompany.activity;

import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Base of the gesture-lock screen: knows whether the device can unlock by fingerprint
 * (showTouch), whether the screen is in front (isActive), and lets a subclass show its
 * fingerprint prompt (showDilog).
 */
public class FingerActivity extends BaseActivity {

    /** Set when the user cancelled the fingerprint prompt, so late results are ignored. */
    public static boolean isCancleTouch;

    protected boolean isActive;
    protected boolean showTouch;
    protected SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTouch = isFinger();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    /** True when the device has a fingerprint reader with at least one enrolled finger. */
    public boolean isFinger() {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        try {
            FingerprintManager manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Shows the fingerprint prompt; the gesture screen overrides it. */
    public void showDilog() {
    }
}
