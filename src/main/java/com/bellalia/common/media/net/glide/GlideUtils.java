/*
 * Static helpers that start Glide image loads into an ImageView, each fixing a placeholder and
 * error drawable and differing in caching, the circle transformation and the kind of target. Every
 * method builds and submits its request in one chain and returns at once; Glide loads in the
 * background and updates the view itself. No state is shared between the calls.
 */
package com.bellalia.common.media.net.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bellalia.common.R;

public class GlideUtils {

    /**
     * The model is typed Object, so anything Glide accepts can be passed. The listener gets the
     * request's success or failure, and DiskCacheStrategy.ALL stores both the downloaded data and
     * the resized result on disk.
     */
    public static void load(Context mContext, Object imgObj, ImageView imageView, int resourceId,
            int resourceIdErr, RequestListener<Object, GlideDrawable> listener) {
        Glide.with(mContext).load(imgObj)
                .placeholder(resourceId)
                .error(resourceIdErr)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(listener)
                .into(imageView);
    }

    /**
     * Only the placeholder and error drawables are set, so caching and animation fall back to
     * Glide's defaults.
     */
    public static void loadNoholder(Context mContext, String url, ImageView imageView,
            int resourceId, int resourceIdErr) {
        Glide.with(mContext).load(url)
                .placeholder(resourceId)
                .error(resourceIdErr)
                .into(imageView);
    }

    /**
     * The view is wrapped in a GlideDrawableImageViewTarget whose onResourceReady defers to super,
     * so the image is shown as in loadCircle.
     */
    public static void loadHeadNomalCallBack(Context mContext, String url, ImageView imageView, final ImageCallBack callBack) {
        Glide.with(mContext).load(url)
                .placeholder(R.drawable.ic_default_circle_head)
                .error(R.drawable.ic_default_circle_head)
                .bitmapTransform(new CircleTransform(mContext))
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);


                    }
                });
    }

    /**
     * The same circle-head drawable serves as both the loading and the failure image, and
     * CircleTransform is applied as the bitmap transformation.
     */
    public static void loadCircle(Context mContext, String url, ImageView imageView) {
        Glide.with(mContext).load(url)
                .placeholder(R.drawable.ic_default_circle_head)
                .error(R.drawable.ic_default_circle_head)
                .bitmapTransform(new CircleTransform(mContext))
                .into(imageView);
    }

    public static void loadCircleWitchCallBack(Context mContext, String url, ImageView imageView,
            final ImageCallBack callBack) {
        Glide.with(mContext).load(url)
                .placeholder(R.drawable.ic_default_circle_head)
                .error(R.drawable.ic_default_circle_head)
                .bitmapTransform(new CircleTransform(mContext))
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);

                    }
                });
    }

    /**
     * Using the application context ties the request to the application lifecycle, not to an
     * activity's. DiskCacheStrategy.SOURCE keeps only the original download on disk, and
     * dontAnimate shows the image without a fade.
     */
    public static void loadPic(Context mContext, String url, ImageView imageView) {
        Glide.with(mContext.getApplicationContext()).load(url)

                .dontAnimate()
                .placeholder(R.drawable.no_load1)
                .error(R.drawable.no_load1)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)

                .into(imageView);

    }
}
