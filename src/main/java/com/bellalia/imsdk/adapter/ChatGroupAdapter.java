/*
 * Shows each chat group of the caller's list as one row holding its name, using the platform's
 * one-line list item layout. Item ids are simply the row positions.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalia.imsdk.db.po.ChatGroupPo;

import java.util.List;

/** The chat groups to forward into, by name. */
public class ChatGroupAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ChatGroupPo> mList;

    public ChatGroupAdapter(Context context, List<ChatGroupPo> list) {
        this.mContext = context;
        // The caller's list is kept as is, so edits to it appear only after notifyDataSetChanged.
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChatGroupPo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which is why both the new view and a
            // recycled one are cast straight to TextView below.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).name);
        return convertView;
    }
}
