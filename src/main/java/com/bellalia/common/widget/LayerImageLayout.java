/*
 * Offers the same overlapping row of round pictures as LayerCustomImageLayout; both constructors
 * pass straight through and nothing is added.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Overlapping round head pictures.
 */
public class LayerImageLayout extends LayerCustomImageLayout {

    public LayerImageLayout(Context context) {
        super(context);
    }

    public LayerImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
