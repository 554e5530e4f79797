/*
 * Lays out search-history entries as plain text tags built in code and passes a tapped entry's
 * text to onItemClick, which each subclass supplies. The adapter owns its list, filled through
 * addData and emptied through removeAll.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalia.imsdk.archive.entity.SearchFilesTagModel;

import java.util.ArrayList;
import java.util.List;

/** The file-search history as tags; a tapped tag is searched again. */
public abstract class SearchFilesTagAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SearchFilesTagModel> mList = new ArrayList<>();

    public SearchFilesTagAdapter(Context context) {
        this.mContext = context;
    }

    public abstract void onItemClick(String value);

    /**
     * Appends without removing duplicates and without notifying, so callers must call
     * notifyDataSetChanged after this or removeAll.
     */
    public void addData(List<SearchFilesTagModel> list) {
        mList.addAll(list);
    }

    public void removeAll() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SearchFilesTagModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view is replaced by a
        // new tag.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        final String value = getItem(position).history;
        tv.setText(value);
        tv.setTextColor(Color.DKGRAY);
        tv.setBackgroundColor(0xFFEEEEEE);
        // These padding values are raw pixels, so tags look smaller on denser screens.
        tv.setPadding(24, 12, 24, 12);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag's text is captured at bind time, so the subclass receives the text shown
                // on that tag.
                onItemClick(value);
            }
        });
        return tv;
    }
}
