/*
 * Draws a ring over the circular picture that CircleImageView clips, with a colour and width that
 * can be changed after construction. onDraw lets the parent draw the clipped image first and then
 * strokes the ring on top of it.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A circular ImageView with a ring around it.
 */
public class CircleBorderImageView extends CircleImageView {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleBorderImageView(Context context) {
        this(context, null);
    }

    public CircleBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring starts as a 2-pixel white stroke until setBorderColor or setBorderWidth
        // replaces it.
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2);
    }

    public void setBorderColor(int color) {
        border.setColor(color);
        // invalidate() schedules a redraw, so the new colour shows on the next frame.
        invalidate();
    }

    public void setBorderWidth(int width) {
        border.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the radius is pulled in by half the stroke width to
        // keep the whole ring inside the view. For a 100×80 view with width 2 this gives 40 - 1 =
        // 39.
        float r = Math.min(getWidth(), getHeight()) / 2f - border.getStrokeWidth() / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, border);
    }
}
