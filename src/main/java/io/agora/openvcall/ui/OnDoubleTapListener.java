/*
 * Feeds each touch to a GestureDetector. The detector's confirmed single taps and double taps are
 * turned into calls to the overridable onSingleTapUp and onDoubleTap.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** A touch listener that tells single taps from double taps on the view it is set on. */
public class OnDoubleTapListener implements View.OnTouchListener {

    private final GestureDetector mGestureDetector;
    private View mView;

    public OnDoubleTapListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the rest of the gesture;
                // without it no tap is reported.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so the first
                // tap of a double tap is not also reported as a single tap.
                OnDoubleTapListener.this.onSingleTapUp();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                OnDoubleTapListener.this.onDoubleTap(mView, e);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touched view is remembered for onDoubleTap. If one listener serves several views, it
        // reports the last one touched.
        mView = v;
        return mGestureDetector.onTouchEvent(event);
    }

    public void onDoubleTap(View view, MotionEvent e) {
    }

    public void onSingleTapUp() {
    }
}
