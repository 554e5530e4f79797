/*
 * Ties a progress bar to a Universal Image Loader load: the bar is shown when loading starts and
 * hidden when the load completes, fails or is cancelled. Every callback checks for null, so the
 * listener also works without a bar.
 */
package com.bellalia.imsdk.lisener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows a progress bar while an image loads from its URL. */
public class ImageLoadingFromUrlListener extends SimpleImageLoadingListener {

    private final ProgressBar mProgress;

    public ImageLoadingFromUrlListener(ProgressBar progress) {
        this.mProgress = progress;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (mProgress != null) mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (mProgress != null) mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Hiding on failure and on cancel, as well as on success, keeps the bar from staying
        // visible after a load that ends badly.
        if (mProgress != null) mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (mProgress != null) mProgress.setVisibility(View.GONE);
    }
}
