/*
 * Builds one TextView tab per page of a ViewPager inside a horizontal LinearLayout that fills the
 * scroll view. setViewPager registers a page change listener that highlights the selected tab and
 * forwards every event to the optional delegate, and then it builds the tabs. notifyDataSetChanged
 * throws away and recreates all tabs, so it must be called again whenever the adapter's page count
 * or titles change. Subclasses change the tab text through titleOf and the highlight through
 * select.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager; tapping a tab shows its page and the tab of
 * the shown page is highlighted.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds only TextView tabs, because select casts each child to TextView.
     */
    protected final LinearLayout tabs;
    protected ViewPager pager;
    /**
     * Set through setOnPageChangeListener. The strip's own listener stays on the pager, so events
     * reach both the strip and the delegate.
     */
    private ViewPager.OnPageChangeListener delegate;
    /**
     * When true, each tab gets an equal share of the width (width 0, weight 1). Otherwise each tab
     * takes its text width and the row scrolls.
     */
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab row stretch to the full width when the tabs are narrower than the view,
        // which equal-width tabs need.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // The listener is added rather than set, so other listeners already on the pager keep
        // working.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (delegate != null) delegate.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        // With no pager or no adapter, the strip stays empty. This is why setShouldExpand can be
        // called before setViewPager.
        if (pager == null || pager.getAdapter() == null) return;
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titleOf(i));
            tab.setGravity(Gravity.CENTER);
            // The padding is in raw pixels, not density-independent units.
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Highlights the page already shown, because onPageSelected does not fire for the starting
        // page.
        select(pager.getCurrentItem());
    }

    protected CharSequence titleOf(int position) {
        CharSequence title = pager.getAdapter().getPageTitle(position);
        // A null page title falls back to the one-based position, so page 0 shows "1".
        return title == null ? String.valueOf(position + 1) : title;
    }

    /**
     * Colours the tab at position blue and all others grey. A position out of range leaves every
     * tab grey.
     */
    protected void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
        }
    }
}
