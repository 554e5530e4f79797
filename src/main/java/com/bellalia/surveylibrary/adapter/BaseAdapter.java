/*
 * Backs an Android list adapter with a List and answers the count, item and id from it. Subclasses
 * supply getView and use mInflater and mContext.
 */
package com.bellalia.surveylibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over dataSet; subclasses write getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> dataSet = new ArrayList<T>();

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    public void setDataSet(List<T> dataSet) {
        // A null list becomes an empty one, so getCount never meets null. The given list is kept
        // as is, so later changes to it show in the adapter. Callers must call
        // notifyDataSetChanged themselves.
        this.dataSet = dataSet == null ? new ArrayList<T>() : dataSet;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay stable when the data changes.
        return position;
    }
}
