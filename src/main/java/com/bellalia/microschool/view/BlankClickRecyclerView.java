/*
 * Passes every touch to the normal RecyclerView handling, and first calls the listener when a
 * finger lifts over empty space.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;

/** A RecyclerView that tells a listener when a tap lands on no item. */
public class BlankClickRecyclerView extends RecyclerView {

    public interface BlankListener {
        void onBlankClick();
    }

    private BlankListener blankListener;

    public BlankClickRecyclerView(Context context) {
        super(context);
    }

    public BlankClickRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlankListener(BlankListener blankListener) {
        this.blankListener = blankListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only the point where the finger lifts is checked, so a gesture that ends outside every
        // child counts as a blank click. Nothing happens when no listener is set.
        if (e.getAction() == MotionEvent.ACTION_UP && blankListener != null
                && findChildViewUnder(e.getX(), e.getY()) == null) {
            blankListener.onBlankClick();
        }
        // The blank-click check never consumes the event, so scrolling and item clicks still work.
        return super.onTouchEvent(e);
    }
}
