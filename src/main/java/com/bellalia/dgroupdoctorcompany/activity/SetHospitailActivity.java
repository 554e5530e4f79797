/*
 * Reuses the hospital-setting screen from SetHospitailBaseActivity and only sets the title to 添加医院
 * after the base setup.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;

public class SetHospitailActivity extends SetHospitailBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("添加医院");
	}

}
