/*
 * Shared, eagerly created loader wrapping Glide calls. Each request is bound to the lifecycle of
 * the view's context, or of the given activity in loadNoholder, so Glide pauses or drops it with
 * that screen. Failed loads show the error image where one is given.
 */
package com.bellalia.common.media.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bellalia.common.media.net.glide.ImageCallBack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads pictures into views with Glide, with placeholder and error images.
 */
public class CustomImagerLoader {
    private static final CustomImagerLoader instance = new CustomImagerLoader();

    public static CustomImagerLoader getInstance() {
        return instance;
    }

    public void loadImage(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    public void loadImage(ImageView view, String url, int placeholder, int error) {
        Glide.with(view.getContext()).load(url).placeholder(placeholder).error(error).into(view);
    }

    /** Also hands the loaded bitmap to the callback. */
    public void loadImage(ImageView view, String url, int placeholder, int error, final ImageCallBack callBack) {
        // asBitmap makes the target receive a Bitmap. super sets it on the view before the
        // callback runs, and the callback is not called when loading fails.
        Glide.with(view.getContext()).load(url).asBitmap().placeholder(placeholder).error(error)
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        super.onResourceReady(resource, animation);
                        if (callBack != null) {
                            callBack.ImageLoadSuccess(resource);
                        }
                    }
                });
    }

    /** Without the fade-in unless animate. */
    public void loadImageNormal(ImageView view, String url, int placeholder, int error, boolean animate) {
        if (animate) {
            loadImage(view, url, placeholder, error);
        } else {
            // dontAnimate shows the image at once, instead of the default fade-in used by the
            // animate branch.
            Glide.with(view.getContext()).load(url).dontAnimate().placeholder(placeholder).error(error).into(view);
        }
    }

    public void loadNoholder(Activity activity, String url, ImageView view, int placeholder, int error) {
        Glide.with(activity).load(url).placeholder(placeholder).error(error).into(view);
    }
}
