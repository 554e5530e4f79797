package com.bellalia.common.media.config;

import android.app.Activity;

/**
 * The gesture-lock settings of a screen's user.
 */
public class GestureConfig {
    private final GesturePasswordDao dao;

    public GestureConfig(Activity activity) {
        dao = new GesturePasswordDao(activity);
    }

    /** Whether the user has a gesture lock switched on. */
    public boolean isGestureOn() {
        GesturePassword p = dao.getGesturePassword();
        return p != null && p.whetherOpenGestrue;
    }
}
