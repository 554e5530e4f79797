/*
 * Tells AbsJumpActivity which activity class to open for the name "QANotificationActivity"; any
 * other name gives null.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import com.bellalia.common.widget.AbsJumpActivity;

public class JumpHelpActivity extends AbsJumpActivity {

	@Override
	public Class<?> getClassByString(String activity) {

		if("QANotificationActivity".equals(activity)) {
			return QANotificationActivity.class;
		}
		return null;
	}

}
