/*
 * Supplies the count, item and id parts of a ListView adapter over a single list, leaving row
 * building to subclasses.
 */
package com.bellalia.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses build the rows.
 */
public abstract class CommonAdapterV2<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    public CommonAdapterV2(Context context) {
        mContext = context;
    }

    public void update(List<T> data) {
        // A null list becomes an empty one so getCount never sees null; a non-null list is used as
        // given, and getData returns that same list.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever update replaces the list.
        return position;
    }
}
