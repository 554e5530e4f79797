/*
 * Wraps RecyclerView so user touch never scrolls it and only code moves it. Both scroll methods
 * record the requested index in position before scrolling, so getPosition reports the item last
 * scrolled to.
 */
package com.bellalia.promotionsdk.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A list that only the code moves (one question at a time); it keeps the shown position.
 */
public class NoScrollRecyclerView extends RecyclerView {
    /**
     * Last index passed to scrollToPosition, smoothScrollToPosition or setPosition.
     */
    private int position;

    public NoScrollRecyclerView(Context context) {
        super(context);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Records the index without scrolling.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void scrollToPosition(int position) {
        this.position = position;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        this.position = position;
        super.smoothScrollToPosition(position);
    }

    /**
     * Returning false from both touch handlers means the list neither takes nor acts on gestures,
     * so children still get their touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
