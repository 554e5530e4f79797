/*
 * A CoordinatorLayout that tells pull-to-refresh code whether its content is at the top or bottom
 * edge. After inflation it searches its descendants once, registers itself as offset listener on
 * the AppBarLayout and remembers the nested scrolling child. Each offset callback updates the
 * state that isPullToStart and isPullToEnd read. Views added after inflation are not searched.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RefreshCoordinatorLayout extends CoordinatorLayout implements PullToRefreshNestInteface, AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = "RefreshCoordinator";

    public RefreshCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public RefreshCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findTargetView(this);
    }
    private AppBarLayout appBarLayout;
    private View target;
    // finds the AppBarLayout and the nested scrolling child among the descendants
    private void findTargetView(ViewGroup vg) {
        if (vg != null) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                View at = vg.getChildAt(i);
                // The search does not descend into an AppBarLayout or a nested scrolling child; if
                // several are found, the last one visited is kept.
                if (at instanceof AppBarLayout) {
                    appBarLayout = (AppBarLayout) at;
                    appBarLayout.addOnOffsetChangedListener(this);
                    continue;
                }
                if (at instanceof NestedScrollingChild) {
                    target = at;
                    continue;
                }
                if (at instanceof ViewGroup) {
                    findTargetView((ViewGroup) at);
                }
            }
        }
    }


    /**
     * Stays false until the first offset callback arrives.
     */
    private boolean pullToStart;
    private boolean pullToEnd;
    /**
     * 0 when the app bar is fully expanded, negative as it collapses.
     */
    private int verticalOffset;
    @Override
    public boolean isPullToStart() {
        return pullToStart;
    }

    @Override
    public boolean isPullToEnd() {
        // For example, with a total scroll range of 200 and an offset of -200, the bar is fully
        // collapsed; if the target also cannot scroll further down, this returns true. Without a
        // target or an app bar it is always false.
        return null != target
                && !ViewCompat.canScrollVertically(target, 1)
                && null != appBarLayout
                && appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.verticalOffset = verticalOffset;
        // Top is judged from the app bar alone; the target's own scroll position is not checked.
        this.pullToStart = verticalOffset == 0;
    }
}
