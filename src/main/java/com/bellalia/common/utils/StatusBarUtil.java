/*
 * Makes the status bar see-through on Android 5.0 (API 21) and later, and does nothing on older
 * versions. setGradientDrawable lets the window background, set to the given drawable, show
 * through behind the bar. transparentStatusBar instead lays the content out under the bar.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring: the title gradient behind it, or a transparent bar over the content.
 */
public class StatusBarUtil {

    public static void setGradientDrawable(Activity activity, int drawableRes) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The flag added above is what lets the window draw the bar's background, so this
            // colour takes effect.
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setBackgroundDrawableResource(drawableRes);
        }
    }

    public static void transparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // The content extends under the status bar, and LAYOUT_STABLE keeps the insets the
            // same when bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
