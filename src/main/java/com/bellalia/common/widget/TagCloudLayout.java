/*
 * Replaces all children of a FlowLayout with one view per adapter item; the layout does the row
 * wrapping.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

/**
 * Tags from an adapter, laid out in wrapping rows.
 */
public class TagCloudLayout extends FlowLayout {

    public TagCloudLayout(Context context) {
        super(context);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView means every call builds fresh views, and later changes to the
            // adapter are not picked up.
            addView(adapter.getView(i, null, this));
        }
    }
}
