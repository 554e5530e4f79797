/*
 * Reads the size from the metrics of the activity window's default display.
 */
package com.bellalia.common.media.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size.
 */
public class SystemUtils {

    /** {width, height} in pixels. */
    public static int[] getScreenDisplay(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place; the activity must already have its window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
