package com.bellalia.qa.adapter;

import android.content.Context;

import com.bellalia.qa.model.ColumnModel;

import java.util.List;

/**
 * The user's own columns in the column picker; shown like the other columns.
 */
public class DragAdapter extends OtherAdapter {

    public DragAdapter(Context context, List<ColumnModel> channelList, String columnId) {
        super(context, channelList, columnId);
    }
}
