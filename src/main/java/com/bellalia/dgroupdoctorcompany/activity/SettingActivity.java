/*
 * Settings menu: two rows open the security and system-data screens, and the sign-out row ends the
 * session and restarts at the sign-in screen.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.utils.LoginUtils;

/**
 * Settings (light app app://setting): account security, system data, and signing out.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(getString(R.string.start_setting_title));
        enableBack();
        findViewById(R.id.tv_setting_security).setOnClickListener(this);
        findViewById(R.id.tv_setting_system).setOnClickListener(this);
        findViewById(R.id.tv_setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then the three rows are handled here.
        super.onClick(v);
        if (v.getId() == R.id.tv_setting_security) {
            startActivity(new Intent(this, SecurityActivity.class));
        } else if (v.getId() == R.id.tv_setting_system) {
            startActivity(new Intent(this, SystemDataActivity.class));
        } else if (v.getId() == R.id.tv_setting_logout) {
            // The session is ended before the sign-in screen starts.
            LoginUtils.getInstance().onLogoutBtnClicked(this, true);
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the task, so back from the sign-in screen
            // cannot return to the signed-in screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
