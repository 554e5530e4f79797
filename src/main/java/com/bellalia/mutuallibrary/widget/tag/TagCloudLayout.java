/*
 * ViewGroup that lays out its adapter's views in rows, left to right, wrapping to a new row when
 * the next view would pass the right padding. setAdapter registers an observer so every data
 * change rebuilds all children through fill. onMeasure and onLayout apply the same wrap rule: the
 * first computes the size, the second places the views. They must stay in step, or views land
 * outside the measured area. Views sit edge to edge with no spacing of their own.
 */
package com.bellalia.mutuallibrary.widget.tag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the views of its adapter out in rows, left to right, wrapping to a new row when one is full.
 */
public class TagCloudLayout extends ViewGroup {

    private BaseAdapter adapter;
    /**
     * Any change the adapter reports rebuilds every child.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public TagCloudLayout(Context context) {
        super(context);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The old adapter is unregistered first so its changes stop refilling this layout. A null
     * adapter fails at registration.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        // Children are recreated from scratch with a null convertView, so no views are recycled,
        // and an adapter with zero items leaves the layout empty.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the row width becomes the largest int, so nothing wraps and
        // everything goes on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Integer.MAX_VALUE;
        }
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, maxRight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // A view wraps only when it would pass the right padding and is not already first in
            // its row. This keeps an over-wide view on its own row instead of sending it to
            // endless new rows. Example: width 300 with padding 10 on each side, and views 120,
            // 120 and 100 wide. x goes 10, 130, 250; then 250 + 100 > 290, so the third view
            // starts a new row.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            maxRight = Math.max(maxRight, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // An unbounded width reports the widest row plus right padding; otherwise the layout takes
        // the full width it was given.
        int measuredWidth = width == Integer.MAX_VALUE ? maxRight + getPaddingRight() : width;
        // Height is the last row's top plus its tallest view plus bottom padding, then adjusted by
        // resolveSize to the parent's height constraint.
        setMeasuredDimension(measuredWidth, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned, with the same wrap test as onMeasure, so the rows
        // match the measured ones when that width equals the measured width.
        int width = r - l;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
