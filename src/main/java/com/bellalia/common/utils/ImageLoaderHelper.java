/*
 * Wraps the image loader so that each display call first makes sure the loader is set up with the
 * default configuration on the application context. The overloads differ only in the display
 * options or listener they pass on. Object URLs are turned into strings, and null passes through
 * as null.
 */
package com.bellalia.common.utils;

import android.widget.ImageView;

import com.bellalia.common.BellaLiaApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows images by URL with the image loader, setting the loader up on first use.
 */
public class ImageLoaderHelper {
    private static final ImageLoaderHelper instance = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        // Set-up happens lazily here, so a display call does not depend on the loader having been
        // set up earlier.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(BellaLiaApplication.getUniqueInstance()));
        }
        return loader;
    }

    public void displayImage(Object url, ImageView view) {
        // This overload always shows the image as a circle.
        loader().displayImage(url == null ? null : url.toString(), view, CommonUtils.getCircleOptions());
    }

    public void displayImage(String url, ImageView view, boolean circle) {
        // Without circle, the image is cached but shown with no placeholder and no displayer.
        loader().displayImage(url, view, circle ? CommonUtils.getCircleOptions()
                : new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
    }

    public void displayImage(String url, ImageView view, SimpleImageLoadingListener listener) {
        // Only the listener is passed, so the loader's default display options apply.
        loader().displayImage(url, view, listener);
    }

    public void displayImage(Object url, ImageView view, DisplayImageOptions options, boolean fade) {
        loader().displayImage(url == null ? null : url.toString(), view, options);
    }
}
