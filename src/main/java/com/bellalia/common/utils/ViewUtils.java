package com.bellalia.common.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View tree helpers.
 */
public class ViewUtils {

    /** Disables every control inside the group (read-only previews). */
    public static void disableSubControls(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                disableSubControls((ViewGroup) child);
            }
            child.setEnabled(false);
            child.setClickable(false);
        }
    }
}
