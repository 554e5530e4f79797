/*
 * Registers itself as its own scroll listener and calls the refresh listener once each time
 * scrolling stops with the first row visible. A flag blocks further calls until the caller reports
 * completion through headerRefreshingCompleted().
 */
package com.bellalia.imsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A message list that asks for older messages when it is scrolled to its top. */
public class PullDownListView extends ListView implements AbsListView.OnScrollListener {

    public interface RefreshingListener {
        void onHeaderRefreshing();
    }

    private RefreshingListener mListener;
    /**
     * Set when a load is requested and cleared only by headerRefreshingCompleted(); until that
     * call, no further load is requested.
     */
    private boolean mRefreshing;
    private boolean mNeedRefresh = true;

    public PullDownListView(Context context) {
        this(context, null);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setRefreshListener(RefreshingListener listener) {
        mListener = listener;
    }

    public void setNeedRefresh(boolean need) {
        mNeedRefresh = need;
    }

    public void headerRefreshingCompleted() {
        mRefreshing = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only at rest with row 0 showing, loading enabled, no load pending, a listener set
        // and at least one row.
        if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && mNeedRefresh
                && !mRefreshing && mListener != null && getCount() > 0) {
            // Set before the callback, so a load requested inside it cannot start a second one.
            mRefreshing = true;
            mListener.onHeaderRefreshing();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
