/*
 * Caches a list row's child views so each id is looked up only once per row. get either inflates a
 * new row, whose holder the constructor stores in the row's tag, or takes the holder already in a
 * recycled view's tag, and records the position being bound. The setters look each child up
 * through getView and return the holder, so calls chain.
 */
package com.bellalia.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of the list adapters: inflates the row once, keeps it in the view's tag and finds
 * its child views by id, caching them.
 */
public class ViewHolder {
    /**
     * Child views by id, filled lazily by getView and kept for the life of the row.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        // Storing the holder in the tag is what lets get find it again when the list recycles this
        // row.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        // A view whose tag holds anything else is treated like no view at all and a fresh row is
        // inflated; attachToRoot is false because the list adds the row itself.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on both paths, since a recycled holder still carries the position it was last bound
        // to.
        holder.position = position;
        return holder;
    }

    /** A holder over an existing view tree. */
    public static ViewHolder get(Context context, View root) {
        if (root.getTag() instanceof ViewHolder) {
            return (ViewHolder) root.getTag();
        }
        return new ViewHolder(root);
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // On a miss the row is searched; an id not in the row gives null, which is stored, and
            // that entry counts as a miss again next time.
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: asking for the wrong type gives a ClassCastException where the result is
        // assigned, as in setText.
        return (T) view;
    }

    public ViewHolder setText(int id, CharSequence text) {
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisible(int id, boolean visible) {
        // GONE frees the view's space; setVisibleOrInv below uses INVISIBLE, which keeps it.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setVisibleOrInv(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageResource(int id, int resId) {
        ImageView iv = getView(id);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int id, int resId) {
        getView(id).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }
}
