/*
 * Tells whether the device shows an on-screen navigation bar, and hides that bar for an activity.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The on-screen navigation bar.
 */
public class NavBarUtil {

    public static boolean hasNavBar(Context context) {
        // The platform's config_showNavigationBar resource decides when it exists; otherwise a
        // device without a permanent menu key is taken to have the bar.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return context.getResources().getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /** Hides the navigation bar until the user swipes it back. */
    public static void hideBottomUIMenu(Activity activity) {
        // Immersive sticky lets a swipe reveal the bar for a moment before it hides again. Setting
        // these flags replaces any other system UI flags on the decor view.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
