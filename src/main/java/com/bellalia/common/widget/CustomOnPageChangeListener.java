package com.bellalia.common.widget;

/**
 * Page changes of the sliding screens, handed on from their pager.
 */
public interface CustomOnPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
