package com.bellalia.qa.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide-in of the label menu of the document centre.
 */
public class AnimationUtil {

    public static Animation createInAnimation(Context context, int fromYDelta) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, 0);
        animation.setDuration(300);
        return animation;
    }
}
