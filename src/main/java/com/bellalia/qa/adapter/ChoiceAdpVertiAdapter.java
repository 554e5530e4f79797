/*
 * Reuses the path adapter's list and counting, but draws every department as a plain row.
 */
package com.bellalia.qa.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.media.config.DepAdminsList;

import java.util.List;

/**
 * The departments under the chosen one, one per row.
 */
public class ChoiceAdpVertiAdapter extends ChoiceAdpHorizonAdapter {

    public ChoiceAdpVertiAdapter(Activity activity, List<DepAdminsList> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike the path rows there is no separator or highlight, and the padding is larger.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        tv.setPadding(32, 32, 32, 32);
        tv.setTextColor(0xFF333333);
        tv.setText(list.get(position).orgName);
        return tv;
    }
}
