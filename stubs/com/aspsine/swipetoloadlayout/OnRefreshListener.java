/* Stand-in for the SwipeToLoadLayout library: told when a refresh starts. */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
