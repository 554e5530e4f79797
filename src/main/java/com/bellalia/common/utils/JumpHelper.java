/*
 * Holds the host's user-data callbacks in a static field, and opens host screens known only by
 * name. Each jump searches the package's declared activities for the first class that extends
 * AbsJumpActivity. It points the given intent at that class and puts the screen name under
 * Cts.TYPE_JUMP_ACTIVITY. Both jump overloads log a warning and return without starting anything
 * when no such activity is found.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bellalia.common.Cts;
import com.bellalia.common.widget.AbsJumpActivity;

/**
 * The host's user data (method, set by the host at start) and jumps to host screens known only
 * by name: the intent goes to the host's AbsJumpActivity, which maps the name to its class.
 */
public class JumpHelper {

    /**
     * Null until assigned; nothing in this class sets it.
     */
    public static MethodDispath method;

    /**
     * Declares no constants, so getAppType can only return null.
     */
    public enum AppType {
    }

    public interface MethodDispath {
        boolean checkUserLevel(String level, String tips, Activity activity);

        AppType getAppType();

        String getPatientId();

        String getTelephone();

        String getToken();

        String getUserHeadPic();

        String getUserId();

        String getUserName();

        int getUserType();

        boolean isIdentification(boolean showTips, Activity activity);

        boolean isLogin();

        boolean isStatusBarCustomizeEnable();
    }

    public static void jump(Context context, Intent intent, String activityName, int requestCode) {
        // The package's activity list is scanned again on every call.
        Class<?> jumpActivity = findJumpActivity(context);
        if (jumpActivity == null) {
            Logger.w("JumpHelper", "no jump activity for " + activityName);
            return;
        }
        intent.setClass(context, jumpActivity);
        intent.putExtra(Cts.TYPE_JUMP_ACTIVITY, activityName);
        // A result is requested only from an Activity with a non-negative code. Otherwise the
        // screen is simply started, and a context that is not an Activity gets
        // FLAG_ACTIVITY_NEW_TASK because it has no task to start into.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /** From a fragment: the result comes back to the fragment. */
    public static void jump(android.support.v4.app.Fragment fragment, Intent intent, String activityName, int requestCode) {
        Context context = fragment.getActivity();
        // A detached fragment has no activity, which is treated the same as having no jump
        // activity.
        Class<?> jumpActivity = context == null ? null : findJumpActivity(context);
        if (jumpActivity == null) {
            Logger.w("JumpHelper", "no jump activity for " + activityName);
            return;
        }
        intent.setClass(context, jumpActivity);
        intent.putExtra(Cts.TYPE_JUMP_ACTIVITY, activityName);
        // Starting through the fragment routes onActivityResult to the fragment.
        if (requestCode >= 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }

    /** The declared activity of this package that extends AbsJumpActivity. */
    static Class<?> findJumpActivity(Context context) {
        try {
            // GET_ACTIVITIES is needed for info.activities to be filled in.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo a : info.activities) {
                    try {
                        // Manifest entries whose class can't be loaded are skipped; the first
                        // matching class in manifest order wins.
                        Class<?> c = Class.forName(a.name);
                        if (AbsJumpActivity.class.isAssignableFrom(c)) {
                            return c;
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Null when no declared activity matches or the package info can't be read.
        return null;
    }
}
