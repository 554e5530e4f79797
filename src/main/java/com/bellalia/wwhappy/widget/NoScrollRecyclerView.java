package com.bellalia.wwhappy.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A RecyclerView the user can't scroll by hand (the quiz moves on by itself); tells its current page. */
public class NoScrollRecyclerView extends RecyclerView {

    public NoScrollRecyclerView(Context context) {
        super(context);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    /** The position of the first fully shown item (the current question). */
    public int getPosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            int p = ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
            return p >= 0 ? p : ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        return 0;
    }
}
