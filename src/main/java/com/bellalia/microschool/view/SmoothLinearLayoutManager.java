/*
 * Lays items out like a LinearLayoutManager, but its smooth scrolls end with the target item
 * aligned to the top edge instead of the nearest edge.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/** A vertical LinearLayoutManager whose smoothScrollToPosition puts the item at the top. */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

    public SmoothLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new one-shot scroller is made for each call because a smooth scroller runs for a
        // single target.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START makes the scroll stop with the target's top at the list's top,
                // even when the item was already partly visible.
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
