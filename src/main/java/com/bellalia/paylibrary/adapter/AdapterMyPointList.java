/*
 * BaseAdapter over a list of MyPoint records. It inflates or reuses the item_pay_point row and
 * fills its name, points and time fields for each position. The time is formatted per row as a
 * local date and minute.
 */
package com.bellalia.paylibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalia.paylibrary.R;
import com.bellalia.paylibrary.entity.MyPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the points record list: name, time and points.
 */
public class AdapterMyPointList extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<MyPoint> mDatas;

    public AdapterMyPointList(Context context, ArrayList<MyPoint> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MyPoint getItem(int position) {
        // The list is non-null whenever the count is above zero, so positions the list asks for
        // are always in range.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every field is set again below, so no value from an
        // earlier row is left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_point, parent, false);
        }
        // point.time is read as epoch milliseconds by Date and shown in the device's time zone. A
        // new formatter is built per row because SimpleDateFormat keeps mutable state.
        MyPoint point = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_point_name)).setText(point.name);
        ((TextView) convertView.findViewById(R.id.tv_point_num)).setText(point.point);
        ((TextView) convertView.findViewById(R.id.tv_point_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(point.time)));
        return convertView;
    }
}
