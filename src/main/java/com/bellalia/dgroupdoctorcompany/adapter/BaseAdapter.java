package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's list adapter over dataSet: the list given is kept (not copied), so callers change it
 * and call notifyDataSetChanged.
 */
public abstract class BaseAdapter<T> extends com.bellalia.qa.adapter.BaseAdapter<T> {

    public BaseAdapter(Context context, List<T> data) {
        super(context);
        dataSet = data == null ? new ArrayList<T>() : data;
    }
}
