/*
 * Both public checks read the active network from the system connectivity service through one
 * private helper. A null context, a missing service or no active network all count as offline.
 */
package com.bellalia.common.media.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: whether one is connected, and its kind.
 */
public class NetUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static boolean checkNetworkEnable(Context context) {
        NetworkInfo ni = info(context);
        return ni != null && ni.isConnected();
    }

    /** 1 on Wi-Fi, 2 on a mobile or other network, 0 when offline. */
    public static int getNetWorkStatus(Context context) {
        NetworkInfo ni = info(context);
        if (ni == null || !ni.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi is reported as NETWORK_MOBILE, not only cellular
        // data.
        return ni.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    private static NetworkInfo info(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
