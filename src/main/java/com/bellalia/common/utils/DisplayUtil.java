/*
 * Converts between dp and pixels with the display density, reads the screen width in pixels, and
 * sizes a view to the status bar height; the methods keep no state.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * dp/px conversion and screen sizes.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Rounds to nearest the same way dip2px does: 45px at density 2 gives 22.5+0.5, so 23.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** Sets the view's height to the status bar's, so content below it clears the bar. */
    public static void matchStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // With no status_bar_height resource, the view gets zero height; a view without layout
        // params is left unchanged.
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        if (view.getLayoutParams() != null) {
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }
}
