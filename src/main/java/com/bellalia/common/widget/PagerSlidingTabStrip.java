/*
 * Keeps a row of TextView tabs, one for each page of the attached ViewPager's adapter, inside a
 * horizontally scrolling container. setViewPager registers a page listener that highlights the
 * selected tab and forwards every page event to the optional delegate, then builds the tabs.
 * notifyDataSetChanged must be called again whenever the adapter's pages change. Tapping a tab
 * moves the pager, and the pager's selection event then highlights the tab. Subclasses use the
 * container, the pager and the colours directly.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of page titles above a ViewPager: a tap selects the page, the current title is
 * highlighted and scrolled into view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's only child; tabs are added in page order, so a child's index equals its
     * page position.
     */
    protected final LinearLayout tabsContainer;
    protected ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private boolean shouldExpand;
    private int tabBackground;
    /**
     * Both colours are read only by select, so a change shows after the next select call.
     */
    protected int selectedColor = Color.parseColor("#1E88E5");
    protected int normalColor = Color.parseColor("#666666");
    /**
     * The last position passed to select, stored even when no tab exists there.
     */
    private int current;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the container across the full width when the tabs are
        // few, so expanded tabs can share it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The delegate is read at event time, so setOnPageChangeListener works before or after
        // this call.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegate != null) {
                    delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs at once from the pager's current adapter.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one delegate is kept; a later call replaces it.
        delegate = listener;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Rebuilds only once a pager exists; otherwise setViewPager applies the flag when it
        // builds the tabs.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setTabBackground(int resId) {
        // Applies only to tabs created by the next rebuild.
        tabBackground = resId;
    }

    /** Whether the indicator follows the title text; titles are highlighted by colour here. */
    public void setIndicatorinFollowerTv(boolean follow) {
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        // Without a pager or adapter the count is 0 and the row stays empty.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of the index is captured by the click listener.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Padding is given in raw pixels.
            tab.setPadding(24, 16, 24, 16);
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // When expanding, zero width with weight 1 gives every tab an equal share; otherwise
            // each tab is as wide as its title.
            tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Selection is reset to the pager's current item, or to 0 without a pager.
        select(pager == null ? 0 : pager.getCurrentItem());
    }

    /**
     * Only moves the pager; the highlight follows from the page listener's onPageSelected.
     */
    protected void onTabClick(int position) {
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    protected TextView tabAt(int position) {
        View v = tabsContainer.getChildAt(position);
        // Returns null for an index out of range or a child that is not a TextView.
        return v instanceof TextView ? (TextView) v : null;
    }

    protected void select(int position) {
        current = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = tabAt(i);
            if (tab != null) {
                tab.setTextColor(i == position ? selectedColor : normalColor);
            }
        }
        // Scrolls only after the colours are set, so the highlighted tab moves into view.
        scrollToChild(position, 0);
    }

    public int getCurrentPosition() {
        return current;
    }

    public void scrollToChild(int position, int offset) {
        View child = tabsContainer.getChildAt(position);
        if (child != null) {
            // Centres the tab: left + offset - (viewWidth - tabWidth) / 2, clamped at 0. A
            // 400-pixel strip and a 100-pixel tab at left 500 give 500 - 150 = 350.
            smoothScrollTo(Math.max(0, child.getLeft() + offset - (getWidth() - child.getWidth()) / 2), 0);
        }
    }
}
