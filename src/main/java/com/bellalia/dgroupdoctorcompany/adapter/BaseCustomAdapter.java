package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import butterknife.ButterKnife;

/**
 * Row adapter over a list: each row inflates the given layout once, binds a ViewHolder made by
 * getViewHolder() with ButterKnife and lets the subclass fill it.
 */
public abstract class BaseCustomAdapter<T> extends ArrayAdapter<T> {

    protected Context mContext;
    private final int mResource;

    public BaseCustomAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
    }

    protected abstract BaseViewHolder getViewHolder();

    protected abstract void fillValues(BaseViewHolder baseViewHolder, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, mResource, null);
            holder = getViewHolder();
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        fillValues(holder, position);
        return convertView;
    }

    public static class BaseViewHolder {
    }
}
