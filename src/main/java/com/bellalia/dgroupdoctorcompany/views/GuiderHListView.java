/*
 * Holds a path of department levels, root first and current last, and shows it as a row of labels
 * through its own adapter. Callers push, pop or cut back the path and then call
 * notifyDataSetChanged, since only clearData refreshes by itself. setAdapter() must have been
 * called for any refresh to take effect.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Breadcrumb of the department levels walked through (name and id each), shown in a row.
 */
public class GuiderHListView extends HorizontalListView {

    public static class Guider {
        public String name;
        public String id;

        public Guider(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }

    /**
     * Index 0 is the root level; the last index is the level now shown.
     */
    private final List<Guider> mGuides = new ArrayList<>();
    /**
     * Set by setOldPosition to the level count at that time.
     */
    private int mOldPosition;
    private GuiderAdapter mAdapter;

    public GuiderHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTask(String name, String id) {
        mGuides.add(new Guider(name, id));
    }

    /** Goes back to the given level: the levels after it are dropped. */
    public void addBackTask(int position) {
        // Keeps levels 0 to position. E.g. with five levels, position 2 drops the levels at 4 and
        // 3, leaving three.
        while (mGuides.size() > position + 1) {
            mGuides.remove(mGuides.size() - 1);
        }
    }

    public void reMoveTask() {
        // No effect on an empty path.
        if (mGuides.size() > 0) {
            mGuides.remove(mGuides.size() - 1);
        }
    }

    /** Drops the last level and returns the id of the level now shown. */
    public String reMoveTaskId() {
        reMoveTask();
        // Null once the path is empty.
        return mGuides.isEmpty() ? null : mGuides.get(mGuides.size() - 1).id;
    }

    /**
     * position must be from 0 to getCurrentPosition() - 1, or the list throws.
     */
    public String getBackTaskId(int position) {
        return mGuides.get(position).id;
    }

    /** Name of the level i steps before the last one. */
    public String getLastDerpartName(int i) {
        // E.g. four levels and i 1 give index 2; an i past the root gives null.
        int index = mGuides.size() - 1 - i;
        return index >= 0 ? mGuides.get(index).name : null;
    }

    /** Number of levels; the last one is at getCurrentPosition() - 1. */
    public int getCurrentPosition() {
        return mGuides.size();
    }

    public void setOldPosition() {
        mOldPosition = mGuides.size();
    }

    public void clearData() {
        mGuides.clear();
        notifyDataSetChanged();
    }

    public List<Guider> getListGuide() {
        return mGuides;
    }

    public void setAdapter() {
        mAdapter = new GuiderAdapter();
        setAdapter(mAdapter);
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class GuiderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGuides.size();
        }

        @Override
        public Object getItem(int position) {
            return mGuides.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view only when it is a TextView.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            boolean last = position == mGuides.size() - 1;
            // Every label but the first is prefixed with " > ", so the row reads as a path.
            tv.setText(position == 0 ? mGuides.get(position).name : " > " + mGuides.get(position).name);
            // The current level is dark grey; the earlier ones are blue.
            tv.setTextColor(last ? Color.parseColor("#333333") : Color.parseColor("#3CBAFF"));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // Padding values are raw pixels.
            tv.setPadding(8, 12, 8, 12);
            return tv;
        }
    }
}
