/*
 * Draws a circular progress ring: a translucent full circle as the track and an arc over it whose
 * length follows the progress value, clamped to 0–100. setProgress stores the value and requests a
 * redraw.
 */
package com.bellalia.wechatpicker.widet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Upload progress over a picker cell: a ring that fills from 0 to 100.
 */
public class DonutProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width, at least 2 px; a view 80 px wide gets an 8 px ring.
        float stroke = Math.max(2, getWidth() / 10f);
        // The drawing rectangle is inset by the stroke width on every side, so the ring stays
        // inside the view.
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#80FFFFFF"));
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#43A047"));
        // Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent clockwise, so 50
        // draws a half circle.
        canvas.drawArc(mRect, -90, 3.6f * mProgress, false, mPaint);
    }
}
