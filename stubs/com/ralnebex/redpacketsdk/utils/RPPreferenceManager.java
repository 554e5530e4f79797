/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. The SDK's stored settings: this device's id and the insurance note (none here).
 */
package com.ralnebex.redpacketsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnebex.redpacketsdk.RedPacket;

import java.util.UUID;

public class RPPreferenceManager {
    private static RPPreferenceManager sInstance;
    private String mDeviceId;

    public static synchronized RPPreferenceManager getInstance() {
        if (sInstance == null) sInstance = new RPPreferenceManager();
        return sInstance;
    }

    /** A random id made once per install; null before the SDK is initialised. */
    public String getDeviceId() {
        if (mDeviceId != null) return mDeviceId;
        Context ctx = RedPacket.getInstance().getContext();
        if (ctx == null) return null;
        SharedPreferences sp = ctx.getSharedPreferences("rp_preference", Context.MODE_PRIVATE);
        mDeviceId = sp.getString("device_id", null);
        if (mDeviceId == null) {
            mDeviceId = UUID.randomUUID().toString();
            sp.edit().putString("device_id", mDeviceId).apply();
        }
        return mDeviceId;
    }

    public String getInsuranceDes() {
        return "";
    }
}
