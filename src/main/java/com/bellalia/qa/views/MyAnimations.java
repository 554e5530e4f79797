/*
 * Builds view animations for a menu of buttons held in a RelativeLayout. Every child either slides
 * up into place or slides down out of sight, and a single button can grow and fade or shrink and
 * fade. The slide distance is one shared static offset, so initOffset must run before
 * startAnimationsIn or startAnimationsOut. Until it runs, offset is 0 and the slides do not move.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Animations of the compose menu: its buttons slide in from and out to the publish button, the
 * picked one grows and the others shrink away.
 */
public class MyAnimations {

    private static int offset;

    public static void initOffset(Context context) {
        // Converts 80 density-independent pixels to physical pixels. For example, a screen of
        // density 2.0 gives 160 px, and the cast drops any fraction.
        offset = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public static void startAnimationsIn(RelativeLayout wrapper, int duration) {
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            View child = wrapper.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            child.setClickable(true);
            // Starts offset pixels below the final place and ends at that place.
            Animation a = new TranslateAnimation(0, 0, offset, 0);
            a.setDuration(duration);
            child.startAnimation(a);
        }
    }

    public static void startAnimationsOut(RelativeLayout wrapper, int duration) {
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            final View child = wrapper.getChildAt(i);
            Animation a = new TranslateAnimation(0, 0, 0, offset);
            a.setDuration(duration);
            child.startAnimation(a);
            // Visibility and clickability change at once rather than when the slide ends, so the
            // buttons stop taking taps as soon as the slide starts.
            child.setVisibility(View.GONE);
            child.setClickable(false);
        }
    }

    public static Animation getMaxAnimation(int duration) {
        AnimationSet set = new AnimationSet(true);
        // Scales about the view's centre up to twice its size while the alpha fades to 0.
        set.addAnimation(new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(duration);
        // Fill-after keeps the view in its end state, large and fully transparent, once the
        // animation finishes.
        set.setFillAfter(true);
        return set;
    }

    public static Animation getMiniAnimation(int duration) {
        AnimationSet set = new AnimationSet(true);
        // Like getMaxAnimation, except that the view shrinks about its centre down to zero size.
        set.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(duration);
        set.setFillAfter(true);
        return set;
    }
}
