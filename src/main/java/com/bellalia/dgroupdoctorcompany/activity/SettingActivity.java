package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.utils.LoginUtils;

/**
 * Settings (light app app://setting): account security, system data, and signing out — each
 * entry shows once its screen is part of the build.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(getString(R.string.start_setting_title));
        enableBack();
        findViewById(R.id.tv_setting_security).setVisibility(View.GONE);
        findViewById(R.id.tv_setting_system).setVisibility(View.GONE);
        findViewById(R.id.tv_setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_setting_logout) {
            LoginUtils.getInstance().onLogoutBtnClicked(this, true);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
