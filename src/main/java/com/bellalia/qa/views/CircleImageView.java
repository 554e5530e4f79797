/*
 * Gives the shared widget library's round avatar a name in this package. Each of its three
 * constructors passes its arguments straight to the matching superclass constructor.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar of this package's layouts: common's CircleImageView.
 */
public class CircleImageView extends com.bellalia.common.widget.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
