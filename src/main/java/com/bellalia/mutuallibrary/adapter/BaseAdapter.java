package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the list adapters of this package: holds the rows in dataSet and gives the subclasses
 * their context, inflater and a view lookup; each subclass draws its rows in getView. addData takes
 * a Collection so that a subclass may declare its own addData(List) beside it.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected List<T> dataSet;
    protected Context mContext;
    protected LayoutInflater mInflater;

    public BaseAdapter(Context context) {
        this(context, null);
    }

    public BaseAdapter(Context context, List<T> dataSet) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataSet = dataSet == null ? new ArrayList<T>() : dataSet;
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    public void setDataSet(List<T> dataSet) {
        this.dataSet = dataSet == null ? new ArrayList<T>() : dataSet;
    }

    public void addData(Collection<? extends T> data) {
        if (data != null) {
            dataSet.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void resetData(List<T> data) {
        setDataSet(data);
        notifyDataSetChanged();
    }

    public void removeAll() {
        dataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Hook for adapters that start screens for a result: the host hands its results on here and
     * learns whether the adapter used them.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public Context getContext() {
        return mContext;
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
        return position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getViewById(View parent, int id) {
        return (V) parent.findViewById(id);
    }
}
