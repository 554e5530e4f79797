/*
 * Declares a broadcast receiver whose onReceive does nothing, so any broadcast it gets has no
 * effect.
 */
package com.bellalia.dgroupdoctorcompany.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChangeReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
