/*
 * Stand-in for PhotoView 2 (com.github.chrisbanes.photoview), which is not served: an ImageView
 * that a PhotoViewAttacher makes zoomable.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
