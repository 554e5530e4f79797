/*
 * Broadcast receiver tied to the action string held in action; onReceive has an empty body, so a
 * delivered intent changes nothing.
 */
package com.bellalia.qa.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LableBrocastReceiver extends BroadcastReceiver {

    public static String action = "com.bellalia.qa.LableBrocastReceiver";

    public LableBrocastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
