package com.bellalia.common.media.net.glide;

import android.graphics.Bitmap;

/**
 * Told when an image has loaded.
 */
public interface ImageCallBack {
    void ImageLoadSuccess(Bitmap bitmap);
}
