/*
 * A vertical LinearLayout of five equal rows: the current item with two neighbours above and
 * below. Every change of currentItem rebuilds all rows from the adapter. A tap reaches a row's
 * click listener. A vertical drag of more than half a row is taken from the rows; on release it
 * becomes a row count passed to setCurrentItem. setCurrentItem clamps the index and tells the
 * listeners only when the item actually changes.
 */
package com.bellalia.common.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bellalia.common.widget.wheel.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker showing the current item between its neighbours. Dragging up or down moves by as many
 * rows as dragged; tapping a neighbour selects it. Changes are reported to the listeners.
 */
public class WheelView extends LinearLayout {
    /**
     * Rows shown on each side of the current item, so 2 * 2 + 1 = 5 rows in all.
     */
    private static final int VISIBLE = 2;
    private TextWheelAdapter adapter;
    private int currentItem;
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    /**
     * Y of the last ACTION_DOWN; onTouchEvent measures the drag from it.
     */
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(TextWheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps the index valid for a shorter adapter without telling the listeners. For example,
        // 7 with 5 items becomes 4, and any index with 0 items becomes 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        rebuild();
    }

    public TextWheelAdapter getViewAdapter() {
        return adapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        listeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // For example, with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // A copy, so a listener can remove itself during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener l : new ArrayList<>(listeners)) {
            l.onChanged(this, old, index);
        }
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Near the ends the indices run outside the items, e.g. -2..2 for item 0. The adapter
        // gives those slots empty rows, which keeps the current item in the middle slot. A tap on
        // such a row clamps back to the current item, so nothing changes.
        for (int i = currentItem - VISIBLE; i <= currentItem + VISIBLE; i++) {
            final int index = i;
            // No cached view is passed, so each rebuild creates new rows.
            View row = adapter.getItem(index, null, this);
            if (index == currentItem) {
                row.setBackgroundColor(Color.parseColor("#E3F2FD"));
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            // Height 0 with weight 1 shares the height equally among the five rows.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // For example, with a 500 px height a row is 100 px, so the drag is taken once the
            // finger moves more than 50 px; after that the events go to onTouchEvent.
            return Math.abs(ev.getY() - downY) > rowHeight() / 2;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // A drag upwards gives a positive count and later items. For example, down at 300, up
            // at 140 and 100 px rows give round(1.6) = 2.
            int rows = Math.round((downY - ev.getY()) / rowHeight());
            setCurrentItem(currentItem + rows);
        }
        // Returning true keeps the move and up events coming to this view.
        return true;
    }

    private float rowHeight() {
        // The floor of 1 avoids dividing by zero before layout, when the height is 0.
        return Math.max(1f, getHeight() / (float) (2 * VISIBLE + 1));
    }
}
