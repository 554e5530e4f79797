/*
 * Scroll listener for a LinearLayoutManager that calls onLoadMore when a scroll that is not upward
 * reaches within leftToLoadMore items of the end. onScrolled fires many times per scroll, so
 * callers use setDataLoading(true) during a load to stop repeated triggers.
 */
package com.bellalia.microschool.utils;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class LoadmoreScrollListener extends RecyclerView.OnScrollListener{
    private int leftToLoadMore;

    private boolean isDataLoading;
    private final LinearLayoutManager layoutManager;

    public LoadmoreScrollListener(@NonNull LinearLayoutManager layoutManager,int leftToLoadMore) {
        this.layoutManager = layoutManager;
        this.leftToLoadMore = leftToLoadMore;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy of zero also counts, as happens on layout passes.
        if (dy >= 0 && !isDataLoading) {
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // 判断是否滚动到底部
            if (totalItemCount- visibleItemCount <= leftToLoadMore+firstVisibleItem) {
                onLoadMore();
            }
        }
    }

    public void setDataLoading(boolean dataLoading){
        isDataLoading = dataLoading;
    }

    public abstract void onLoadMore();
}
