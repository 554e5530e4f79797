/*
 * Adds two colour schemes, a tab-click callback and per-tab marks after titles to the title row.
 * Marks are kept in counts, keyed by tab index. refreshTitle reapplies a mark whenever it changes
 * and after notifyDataSetChanged rebuilds the tabs with plain titles.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * The title row of the sliding screens, with an unread count after a title.
 */
public class NewPagerSlidingTabStrip extends PagerSlidingTabStrip {
    /**
     * Maps a tab index to the text appended to its title; null means no mark.
     */
    private final SparseArray<String> counts = new SparseArray<>();
    private OnTabClickable onTabClickable;

    /** Pager adapters whose pages can carry an unread count. */
    public interface MessageTagProvider {
    }

    public interface OnTabClickable {
        void onTabClick(int position);
    }

    public NewPagerSlidingTabStrip(Context context, boolean isBlue) {
        super(context);
        if (isBlue) {
            setBlueTab();
        }
    }

    /**
     * Calling select repaints the existing tabs in the new colours at once.
     */
    public void setBlueTab() {
        setBackgroundColor(Color.parseColor("#1E88E5"));
        selectedColor = Color.WHITE;
        normalColor = Color.parseColor("#BBDEFB");
        select(getCurrentPosition());
    }

    public void setNormalTab() {
        setBackgroundColor(Color.WHITE);
        selectedColor = Color.parseColor("#1E88E5");
        normalColor = Color.parseColor("#666666");
        select(getCurrentPosition());
    }

    public void setTranslucentTab() {
        // Only the background changes; text colours keep the previous scheme.
        setBackgroundColor(Color.parseColor("#801E88E5"));
    }

    public void setTabClick(OnTabClickable onTabClickable) {
        this.onTabClickable = onTabClickable;
    }

    @Override
    protected void onTabClick(int position) {
        // super moves the pager first, then the external callback runs.
        super.onTabClick(position);
        if (onTabClickable != null) {
            onTabClickable.onTabClick(position);
        }
    }

    public void setCurrentPage(int position) {
        if (pager != null) {
            pager.setCurrentItem(position);
        }
        select(position);
    }

    public void setMessageCount(int index, int count) {
        // A positive count is shown, so 3 gives "Title 3", while 0 or below removes the mark.
        counts.put(index, count > 0 ? String.valueOf(count) : null);
        refreshTitle(index);
    }

    public void setMessageCount(int index, int count, int uiType) {
        setMessageCount(index, count);
    }

    /** Shows a dot after the title when there is news but no count. */
    public void setMessageVisible(int index, boolean visible) {
        counts.put(index, visible ? "●" : null);
        refreshTitle(index);
    }

    private void refreshTitle(int index) {
        TextView tab = tabAt(index);
        // Needs both the tab and an adapter; before setViewPager the mark is only stored and is
        // shown on the next rebuild.
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (tab != null && adapter != null) {
            String mark = counts.get(index);
            CharSequence title = adapter.getPageTitle(index);
            tab.setText(mark == null ? title : title + " " + mark);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Rebuilding restores plain titles, so each tab's mark is applied again.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            refreshTitle(i);
        }
    }
}
