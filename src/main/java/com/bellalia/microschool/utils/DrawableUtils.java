/*
 * Builds GradientDrawable shapes in code, giving views rounded filled backgrounds without drawable
 * resources.
 */
package com.bellalia.microschool.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    /** A filled rectangle with rounded corners. */
    public static Drawable generateRectDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels and applies to all four corners.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
