/*
 * Adds per-tab counts and a tap listener to the tab strip. Counts are kept in a SparseArray keyed
 * by tab index, and each change rebuilds the tabs through notifyDataSetChanged. The override of
 * notifyDataSetChanged puts new click listeners on the freshly built tabs, so a tap both changes
 * the page and notifies tabClick.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;

/**
 * The tab row of the "my" screens: a tab can carry a count of new items, and a tap on a tab can
 * be handed to a listener.
 */
public class NewPagerSlidingTabStrip extends PagerSlidingTabStrip {

    /** Adapters whose pages can carry a message count. */
    public interface MessageTagProvider {
    }

    public interface OnTabClickable {
        void onTabClick(int position);
    }

    /**
     * Maps tab index to count. A missing key means the tab shows no count.
     */
    private final SparseArray<Integer> counts = new SparseArray<Integer>();
    private OnTabClickable tabClick;

    public NewPagerSlidingTabStrip(Context context, boolean isBlue) {
        super(context);
        setBackgroundColor(isBlue ? Color.WHITE : Color.parseColor("#F0F0F0"));
    }

    /**
     * Highlights the tab at once. When a pager is set, its page change listener calls select
     * again.
     */
    public void setCurrentPage(int position) {
        if (pager != null) pager.setCurrentItem(position);
        select(position);
    }

    public void setMessageCount(int index, int count) {
        counts.put(index, count);
        notifyDataSetChanged();
    }

    public void setMessageCount(int index, int count, int newColor) {
        setMessageCount(index, count);
    }

    public void setMessageVisible(int index, boolean flag) {
        // Only hiding has an effect. Showing the count again does not bring back a removed count;
        // it must be set anew with setMessageCount.
        if (!flag) counts.remove(index);
        notifyDataSetChanged();
    }

    public void setNormalTab() {
        setBackgroundColor(Color.WHITE);
    }

    public void setTranslucentTab() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setTabClick(OnTabClickable onTabClickable) {
        tabClick = onTabClickable;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the base rebuild, so these listeners replace the base ones on the new tabs.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int position = i;
            tabs.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tabs exist only when a pager with an adapter is set, because the base
                    // returns with no tabs otherwise. So pager is non-null when a tab is tapped.
                    pager.setCurrentItem(position);
                    if (tabClick != null) tabClick.onTabClick(position);
                }
            });
        }
    }

    @Override
    protected CharSequence titleOf(int position) {
        Integer count = counts.get(position);
        // For example, a title "Replies" with count 3 gives "Replies(3)". A missing, zero or
        // negative count leaves the title unchanged.
        return count == null || count <= 0 ? super.titleOf(position) : super.titleOf(position) + "(" + count + ")";
    }
}
