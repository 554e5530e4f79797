/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), in the fork's name
 * SwipeRefreshLayout: a FrameLayout around its list (the child R.id.swipe_target). Turning refreshing
 * or loading-more on tells the listener, as the library does once its header/footer is shown; a pull
 * at the top (refresh) or at the bottom (load more) of the list turns them on.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * The listener runs in a posted Runnable, with no header shown, and only if refreshing is
     * still on by then; SwipeToLoadLayout calls onRefresh once its header has scrolled into place.
     */
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing && refreshEnabled;
        this.refreshing = refreshing && refreshEnabled;
        if (start) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (SwipeRefreshLayout.this.refreshing && onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
            });
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !this.loadingMore && loadMoreEnabled;
        this.loadingMore = loadingMore && loadMoreEnabled;
        if (start) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (SwipeRefreshLayout.this.loadingMore && onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The pulled list is taken as the first child here, whereas SwipeToLoadLayout looks it up
        // by the id swipe_target.
        View target = getChildCount() > 0 ? getChildAt(0) : null;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && target != null) {
            float dy = ev.getY() - downY;
            if (dy > 0 && !target.canScrollVertically(-1) && refreshEnabled) {
                return true;
            }
            if (dy < 0 && !target.canScrollVertically(1) && loadMoreEnabled) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any release after a downward or upward move starts a refresh or load-more here, however
        // short the move; the library needs the drag to pass its trigger offset.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > 0) {
                setRefreshing(true);
            } else if (dy < 0) {
                setLoadingMore(true);
            }
            return true;
        }
        return ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }
}
