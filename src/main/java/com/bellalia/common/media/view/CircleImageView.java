package com.bellalia.common.media.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView clipped to a circle (head pictures).
 */
public class CircleImageView extends com.bellalia.common.widget.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
