/*
 * RecyclerView row holder that looks up child views by id once and keeps them in a SparseArray, so
 * repeated binds of a recycled row skip findViewById.
 */
package com.bellalia.promotionsdk.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder that finds and keeps the row's views by id.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException at the
     * caller's assignment. An id missing from the row is stored as null and looked up again on
     * later calls.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    /**
     * The id must name a TextView in the row. Returning this lets calls chain.
     */
    public RecyclerHolder setText(int id, String text) {
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }
}
