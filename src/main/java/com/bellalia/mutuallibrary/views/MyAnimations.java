/*
 * Static factory of one-shot scale-and-fade animations. Both public getters share one builder that
 * pairs a scale about the view's centre with a fade to transparent; the only difference is the end
 * scale, double or zero.
 */
package com.bellalia.mutuallibrary.views;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Animations of the compose menu: the chosen button grows and fades, the others shrink and fade.
 */
public class MyAnimations {

    private static float density = 1f;

    public static void initOffset(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static Animation getMaxAnimation(int durationMillis) {
        return animation(2f, durationMillis);
    }

    public static Animation getMiniAnimation(int durationMillis) {
        return animation(0f, durationMillis);
    }

    /**
     * Example: getMaxAnimation(300) scales from 1 to 2 about the centre while alpha falls from 1
     * to 0, both over 300 ms, because the set shares its duration with its children.
     */
    private static Animation animation(float scale, int durationMillis) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(durationMillis);
        // Fill-after keeps the last frame, so the view stays invisible, at double size or shrunk
        // to nothing, until another animation or clearAnimation replaces it.
        set.setFillAfter(true);
        return set;
    }
}
