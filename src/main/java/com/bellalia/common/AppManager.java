package com.bellalia.common;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open base screens; the top one is the current activity.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /** The most recently added activity that is still open, or null. */
    public synchronized Activity currentActivity() {
        while (!activityStack.isEmpty()) {
            Activity top = activityStack.lastElement();
            if (!top.isFinishing()) {
                return top;
            }
            activityStack.remove(top);
        }
        return null;
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
