/*
 * Draws an ImageSpan's drawable centred on the text's vertical midline, and optionally widens the
 * space the span takes by a multiple of one CJK glyph's width. The constructor turns ALIGN_MIDDLE
 * into ALIGN_BOTTOM for the superclass, but draw ignores that alignment and does its own centring.
 */
package com.bellalia.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on the text line, with extra space after it (in font widths).
 */
public class QMUIAlignMiddleImageSpan extends ImageSpan {
    public static final int ALIGN_MIDDLE = -100;
    private final float fontWidthMultiple;

    public QMUIAlignMiddleImageSpan(Drawable drawable, int verticalAlignment, float fontWidthMultiple) {
        super(drawable, verticalAlignment == ALIGN_MIDDLE ? ALIGN_BOTTOM : verticalAlignment);
        this.fontWidthMultiple = fontWidthMultiple;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int size = super.getSize(paint, text, start, end, fm);
        // Only a positive multiple adds space. For example, a 40 px drawable, a 16 px glyph and a
        // multiple of 0.5 give 40 + 8 = 48.
        return fontWidthMultiple > 0 ? (int) (size + paint.measureText("子") * fontWidthMultiple) : size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // ascent is negative, so y + (descent + ascent) / 2 is the text midline. For example, y
        // 100, ascent -40 and descent 10 give 85; a 30 px drawable then starts at 70.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
