/*
 * Shows "+1" fully opaque at its resting place, then moves it up by its own height while it fades
 * out over 600 ms.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows "+1" rising and fading out each time the user up-votes. */
public class UpVoteCountView extends TextView {

    public UpVoteCountView(Context context) {
        super(context);
    }

    public UpVoteCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpVotePerform() {
        setText("+1");
        animate().cancel();
        setAlpha(1f);
        setTranslationY(0);
        // The rise distance is the view's measured height, so before layout (height 0) the text
        // only fades. Alpha and translation are reset first, so repeated votes replay from the
        // start.
        animate().alpha(0f).translationY(-getHeight()).setDuration(600).start();
    }
}
