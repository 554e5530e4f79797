/*
 * Wraps a drawable resource in an ImageSpan, scaled to a fixed 20dp square and aligned to the
 * bottom of the line.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

/**
 * A smiley image the size of the text line.
 */
public class MyImageSpan extends ImageSpan {

    public MyImageSpan(Context context, int resId) {
        super(sized(context, resId), ImageSpan.ALIGN_BOTTOM);
    }

    private static Drawable sized(Context context, int resId) {
        Drawable d = ContextCompat.getDrawable(context, resId);
        // The size does not follow the text size: at density 3 it is always 60 pixels.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        d.setBounds(0, 0, size, size);
        return d;
    }
}
