/*
 * Clears exactly the target's rectangle.
 */
package com.bellalia.microschool.view.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bellalia.microschool.view.highlight.HighLight;

/** Cuts the highlighted view out as a rectangle. */
public class RectLightShape implements HighLight.LightShape {
    @Override
    public void shape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawRect(rect, paint);
    }
}
