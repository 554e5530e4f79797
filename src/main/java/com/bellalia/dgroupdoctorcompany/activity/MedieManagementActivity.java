package com.bellalia.dgroupdoctorcompany.activity;

import com.bellalia.dgroupdoctorcompany.R;

/**
 * 资料库: the user's file library, listed and returned like the recent documents.
 */
public class MedieManagementActivity extends NearDocumentActivity {

	@Override
	protected int getTitleRes() {
		return R.string.work_medie_library;
	}
}
