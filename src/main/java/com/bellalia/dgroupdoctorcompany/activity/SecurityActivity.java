/*
 * Account security screen with two entries: change_password opens ModifyPasswordActivity, and
 * set_user_lock opens GuestFingerprintActivity in LockMode.SETTING_PASSWORD with "type" 1.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellalia.common.media.config.LockMode;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;

public class SecurityActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secufity);
		findViewById(R.id.change_password).setOnClickListener(this);
		findViewById(R.id.set_user_lock).setOnClickListener(this);
		setTitle("账号安全");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.change_password:
			Intent intent = new Intent(this, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.set_user_lock:
			// Reuses the intent variable declared in the first case, since all cases of a switch
			// share one scope.
			intent = new Intent(this, GuestFingerprintActivity.class);
			LockMode mode = LockMode.SETTING_PASSWORD;
			intent.putExtra("lock_mode", mode);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
