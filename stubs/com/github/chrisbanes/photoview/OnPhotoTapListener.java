/*
 * Stand-in for PhotoView 2 (com.github.chrisbanes.photoview), which is not served: told of a tap on
 * the photo, with x and y as fractions of the view's size.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
