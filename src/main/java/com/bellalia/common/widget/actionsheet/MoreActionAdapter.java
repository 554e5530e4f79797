/*
 * Turns a list of action keys into centred text cells. Each key's label and top icon are looked up
 * by resource name when the cell is bound. A null list gives an empty grid.
 */
package com.bellalia.common.widget.actionsheet;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Cells of the share/more sheet: one cell per action key, its icon above its label (the drawable
 * and string named "more_" + the key).
 */
public class MoreActionAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<String> items;

    public MoreActionAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; every property is set again below, so a reused cell
        // never keeps an old label or icon.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#212121"));
        // Padding is in raw pixels, not dp.
        tv.setPadding(8, 24, 8, 24);
        String name = "more_" + getItem(position);
        // getIdentifier returns 0 when there is no such string. The label then falls back to the
        // raw key, e.g. "wechat" when no "more_wechat" string exists.
        int label = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        tv.setText(label == 0 ? getItem(position) : activity.getString(label));
        // A drawable id of 0 sets no top icon, so a key without a matching drawable shows text
        // only.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()), 0, 0);
        return tv;
    }
}
