package io.agora.propeller.headset.bluetooth;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.agora.propeller.headset.HeadsetPlugManager;

/** Stand-in for the Agora sample helper: a bluetooth headset connection change becomes a plug notice. */
public class BluetoothHeadsetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            HeadsetPlugManager.getInstance().notifyHeadsetPlugged(state == BluetoothProfile.STATE_CONNECTED,
                    HeadsetPlugManager.HEADSET_BLUETOOTH);
        }
    }
}
