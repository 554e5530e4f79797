/*
 * Subclasses the NiceVideoPlayer widget only to change how the cover image is applied.
 * setVideoBackGround loads the given image with Glide, scales it with fitCenter, and once it is
 * ready sets it as the background of the controller's image view, with no blur transformation in
 * this request.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

/**
 * Shows the cover image as the controller background without blurring it.
 */

public class NoBlurCoverNiceVideoPlayer extends NiceVideoPlayer{
    public NoBlurCoverNiceVideoPlayer(@NonNull Context context) {
        super(context);
    }

    public NoBlurCoverNiceVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoBlurCoverNiceVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setVideoBackGround(String coverImg) {
        // Loading is asynchronous, so the background only changes when onResourceReady runs; only
        // that callback is overridden here, so nothing in this method changes the background on a
        // failed load.
        Glide.with(getContext()).load(coverImg)
                .fitCenter().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                getController().imageView().setBackground(resource);
            }
        });
    }
}
