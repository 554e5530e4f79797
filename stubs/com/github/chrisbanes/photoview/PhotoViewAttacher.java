/*
 * Stand-in for PhotoView 2 (com.github.chrisbanes.photoview), which is not served: a double tap
 * zooms the image view in or back out, a single tap goes to the OnPhotoTapListener.
 */
package com.github.chrisbanes.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MAX_SCALE = 2.5f;
    private final ImageView mImageView;
    private final GestureDetector mGestureDetector;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    // Here x and y are fractions of the view's width and height. PhotoView reports
                    // them as fractions of the drawn image.
                    float w = Math.max(1, mImageView.getWidth()), h = Math.max(1, mImageView.getHeight());
                    mPhotoTapListener.onPhotoTap(mImageView, e.getX() / w, e.getY() / h);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // This only toggles the view's own scale between 1 and 2.5 around the tap.
                // PhotoView instead steps its image matrix through three zoom levels, and it also
                // pinches and drags.
                float scale = mImageView.getScaleX() > 1f ? 1f : MAX_SCALE;
                mImageView.setPivotX(e.getX());
                mImageView.setPivotY(e.getY());
                mImageView.setScaleX(scale);
                mImageView.setScaleY(scale);
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
