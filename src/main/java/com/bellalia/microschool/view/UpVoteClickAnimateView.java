/*
 * Changes its image on request and plays a shrink-back bounce from 1.3 times its size to normal
 * size over 300 ms.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** The up-vote icon: shows its drawable and gives a short bounce when tapped. */
public class UpVoteClickAnimateView extends AppCompatImageView {

    public UpVoteClickAnimateView(Context context) {
        super(context);
    }

    public UpVoteClickAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetDrawable(int resId) {
        setImageResource(resId);
    }

    public void startAnimation() {
        // Cancelling first means a fast second tap restarts the bounce from 1.3 instead of running
        // on from a half-finished scale.
        animate().cancel();
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
