package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the pull-to-refresh fork (not served): a content view that tells whether it sits at
 * its top (a pull down refreshes) or bottom (a pull up loads more).
 */
public interface PullToRefreshNestInteface {
    boolean isPullToStart();

    boolean isPullToEnd();
}
