/*
 * Draws a span as a background drawable 1.3 times the text's width and the full line height, then
 * paints the covered text centred over it in the EditText's default text colour.
 */
package com.bellalia.wxt;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.widget.EditText;

public class MySpan extends ImageSpan {
    private EditText mTextView;
    private int textSize=20;
    private int color=0xff888888;
    static float textboundhight;
    static float textY;
    public MySpan(Drawable d,EditText tv) {
        super(d);
        mTextView=tv;
        // The EditText's text size in pixels replaces the default 20, so measured bounds match the
        // editor's font.
        textSize=(int)mTextView.getTextSize();
    }

    /**
     * 重写ImageSpan的draw方法，重新画图以及画文字。
     */
    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
        String str = text.subSequence(start, end).toString();
        Rect bounds = new Rect();
        paint.setTextSize(textSize);
        paint.getTextBounds(str, 0, str.length(), bounds);
        int h = bounds.height();
        int w = bounds.width();
        double mTextScale=1.3;
        // Width is the text width times 1.3; text 100 px wide gives a 130 px drawable, spanning
        // the line from top to bottom.
        getDrawable().setBounds(0, top, (int) (w*mTextScale), bottom);
        super.draw(canvas, str, start, end, x, top, y, bottom, paint);
        paint.setColor(mTextView.getTextColors().getDefaultColor());
        paint.setTypeface(Typeface.create("normal", Typeface.NORMAL));
        Rect imgRect=getDrawable().getBounds();
        // Centres the text horizontally over the drawable: with x 10, drawable 130 wide and text
        // 100 wide, tx is 10 + 65 - 50 = 25.
        float tx=x+imgRect.width()/2-bounds.width()/2;
        // 文字的纵坐标在每次绘制时按当前文字和背景计算
        {
            textboundhight=bounds.height();
            // Baseline offset from top: for a drawable 40 tall and text 20 tall, textY is 20 + 10
            // = 30. Both fields are static, so every span shares them.
            textY=imgRect.height()/2+textboundhight/2;
        }
        canvas.drawText(str, tx, top + textY, paint);
    }
}
