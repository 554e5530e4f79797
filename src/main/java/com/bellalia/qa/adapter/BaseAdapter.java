/*
 * A generic list adapter over a List<T> in dataSet. Subclasses add getView, and callers replace,
 * append or clear the items. Each of those calls ends in notifyDataSetChanged so the list redraws.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over a list of items: set, append or reset the data, then the list redraws.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> dataSet = new ArrayList<T>();

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Guards against null, although every assignment in this class sets a non-null list.
        return dataSet == null ? 0 : dataSet.size();
    }

    @Override
    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the live list, so callers that change it must call notifyDataSetChanged themselves.
     */
    public List<T> getDataSet() {
        return dataSet;
    }

    public void setDataSet(List<T> data) {
        // Keeps the caller's list itself, so later changes to it show up after the next notify.
        // Null gives an empty list.
        dataSet = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * A null argument adds nothing but still notifies.
     */
    public void addData(Collection<? extends T> data) {
        if (data != null) {
            if (dataSet == null) {
                dataSet = new ArrayList<T>();
            }
            dataSet.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void resetData(List<T> data) {
        // Starts a new list before appending, so a list passed earlier to setDataSet is not
        // modified.
        dataSet = new ArrayList<T>();
        addData(data);
    }

    public void removeAll() {
        dataSet = new ArrayList<T>();
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewById(View view, int id) {
        return (V) view.findViewById(id);
    }
}
