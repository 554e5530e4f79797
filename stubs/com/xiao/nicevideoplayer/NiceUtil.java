/*
 * Stand-in for the NiceVideoPlayer library fork (com.xiao.nicevideoplayer), which is not served:
 * helpers for the activity that hosts a player.
 */
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class NiceUtil {

    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper) return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    private static ActionBar supportActionBar(Context context) {
        Activity act = scanForActivity(context);
        return act instanceof AppCompatActivity ? ((AppCompatActivity) act).getSupportActionBar() : null;
    }

    public static void hideActionBar(Context context) {
        ActionBar bar = supportActionBar(context);
        // Unlike the library's version, this does not turn off the action bar's show/hide
        // animation, and it skips a missing activity or bar instead of failing.
        if (bar != null) bar.hide();
        Activity act = scanForActivity(context);
        if (act != null) act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showActionBar(Context context) {
        ActionBar bar = supportActionBar(context);
        if (bar != null) bar.show();
        Activity act = scanForActivity(context);
        if (act != null) act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Shows or hides the status bar above the page (the fork's own status bar view). */
    public static void setCustomizeStatusBarViewVis(Context context, boolean visible) {
        Activity act = scanForActivity(context);
        if (act == null) return;
        if (visible) act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
