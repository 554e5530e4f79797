package com.bellalia.common.media.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that registered themselves, for closing groups of them by class.
 */
public class MActivityManager {
    private static final MActivityManager instance = new MActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static MActivityManager getInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes and forgets the given screen. */
    public synchronized void popTos(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /** Closes every screen of this class. */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass().equals(cls)) {
                popTos(a);
            }
        }
    }

    /** Closes every screen of this class, as finishActivity does. */
    public synchronized void finishActivityE(Class<?> cls) {
        finishActivity(cls);
    }

    /** Closes every screen above the last one of this class. */
    public synchronized void finishAppointActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a.getClass().equals(cls)) {
                return;
            }
            popTos(a);
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity a : new ArrayList<>(activities)) {
            popTos(a);
        }
    }
}
