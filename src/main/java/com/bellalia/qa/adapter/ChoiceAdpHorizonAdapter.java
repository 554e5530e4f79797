/*
 * Shows the chosen department path as a row of TextViews, one per DepAdminsList entry.
 */
package com.bellalia.qa.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.media.config.DepAdminsList;

import java.util.List;

/**
 * The chosen department path of the department picker, as a row of names.
 */
public class ChoiceAdpHorizonAdapter extends android.widget.BaseAdapter {

    protected final Activity activity;
    protected final List<DepAdminsList> list;

    public ChoiceAdpHorizonAdapter(Activity activity, List<DepAdminsList> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is a TextView, and otherwise builds a new one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        tv.setPadding(24, 24, 24, 24);
        // The last entry is the current department. It is drawn in blue without a separator, and
        // each earlier one gets " >". For three entries A, B, C this gives "A >", "B >" and a blue
        // "C".
        tv.setTextColor(position == getCount() - 1 ? 0xFF1E88E5 : 0xFF333333);
        tv.setText(list.get(position).orgName + (position < getCount() - 1 ? " >" : ""));
        return tv;
    }
}
