/*
 * Replaces a text range with a filled rounded rectangle in a fixed colour and draws the text white
 * on top, widening the range by a padding on each side.
 */
package com.bellalia.microschool.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

/** Draws its text white on a rounded label of the given colour. */
public class BackgroundDrawableSpan extends ReplacementSpan {
    private final int color;
    private static final int PADDING = 8;

    public BackgroundDrawableSpan(int color) {
        this.color = color;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the measured text plus PADDING on both sides, so text 40px wide takes 56px.
        // fm is left untouched, so the line height stays as the font sets it.
        return Math.round(paint.measureText(text, start, end)) + PADDING * 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the rest of the line, so its colour is saved here and restored
        // after drawing.
        int old = paint.getColor();
        paint.setColor(color);
        RectF rect = new RectF(x, top, x + getSize(paint, text, start, end, null), bottom);
        canvas.drawRoundRect(rect, PADDING, PADDING, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(text, start, end, x + PADDING, y, paint);
        paint.setColor(old);
    }
}
