/*
 * Holds an array of texts and gives WheelView one TextView row per index, reusing a cached
 * TextView when one is passed. configureTextView runs on every bind, so a subclass override styles
 * both new and reused rows.
 */
package com.bellalia.common.widget.wheel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows of a WheelView made from an array of texts; subclasses restyle them in configureTextView.
 */
public class TextWheelAdapter {
    protected Context mContext;
    private final String[] items;
    /**
     * In sp; a new size applies to rows made after the change, i.e. at the wheel's next rebuild.
     */
    private int textSize = 16;

    public TextWheelAdapter(Context context, String[] items) {
        this.mContext = context;
        // A null array is stored as empty, so getItemsCount returns 0 instead of throwing.
        this.items = items == null ? new String[0] : items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(Color.parseColor("#212121"));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
    }

    /** The row of item index (an empty row outside the items). */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(mContext);
        // An index outside the items, e.g. -1 or items.length, gives an empty row; WheelView uses
        // these to fill the slots past the ends.
        view.setText(index >= 0 && index < items.length ? items[index] : "");
        configureTextView(view);
        return view;
    }
}
