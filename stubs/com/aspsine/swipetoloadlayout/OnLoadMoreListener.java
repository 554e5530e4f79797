/* Stand-in for the SwipeToLoadLayout library: told when loading more starts. */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
