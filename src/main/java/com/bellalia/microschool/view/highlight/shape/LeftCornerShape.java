/*
 * Clears the target area as a rectangle with 6 dp rounded corners.
 */
package com.bellalia.microschool.view.highlight.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bellalia.microschool.view.highlight.HighLight;

/** Cuts the highlighted view out as a rectangle with rounded corners. */
public class LeftCornerShape implements HighLight.LightShape {
    private final float radius;

    public LeftCornerShape(Context context) {
        // The radius is in pixels; at density 3 it is 18 px.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void shape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
