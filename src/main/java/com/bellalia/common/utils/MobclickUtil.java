package com.bellalia.common.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts a user action in the analytics.
 */
public class MobclickUtil {

    public static void onMobclick(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
