/*
 * Shows ColumnModel names in text_item views, one new view per call. The column whose id equals
 * mColumnId is drawn in theme_color and the rest in secondary_color. A removal happens in two
 * steps: setRemove marks a position and hides its cell, then remove deletes that entry from the
 * list and clears the mark. The isVisible flag can also hide the last cell.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.model.ColumnModel;

import java.util.List;

public class OtherAdapter extends android.widget.BaseAdapter {
    public List<ColumnModel> channelList;
    private Context context;
    private TextView item_text;
    /**
     * When false, getView hides the cell at the last position.
     */
    boolean isVisible = true;
    /**
     * A value of -1 means no removal is pending. Any other value is the index that remove will
     * delete.
     */
    public int remove_position = -1;
    /**
     * Starts empty, so no column is highlighted. The second constructor appends "", which turns a
     * null department into the text "null".
     */
    String mColumnId = "";

    public OtherAdapter(Context context, List<ColumnModel> channelList) {
        this.context = context;
        this.channelList = channelList;
    }
    public OtherAdapter(Context context, List<ColumnModel> channelList,String department) {
        this.context = context;
        this.channelList = channelList;
        this.mColumnId = department+"";
    }


    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public ColumnModel getItem(int position) {
        // Returns null only for a null or empty list. An index outside a non-empty list still
        // throws from get.
        return channelList == null || channelList.size() == 0 ? null : channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and item_text is reassigned to it so that
        // resetTxtColor colours this row.
        View view = LayoutInflater.from(context).inflate(R.layout.text_item, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        ColumnModel channel = getItem(position);
        int txt_color = R.color.secondary_color;
        resetTxtColor(channel,txt_color);
        item_text.setText(channel.getName());
        // For example, with 5 channels and isVisible false, the cell at position 4 is blanked and
        // hidden.
        if (!isVisible && (position == -1 + channelList.size())){
            item_text.setText("");
            item_text.setVisibility(View.GONE);
        }else{
            item_text.setVisibility(View.VISIBLE);
        }

        // A cell marked through setRemove is blanked and hidden until remove is called.
        if(remove_position == position){
            item_text.setText("");
            item_text.setVisibility(View.GONE);
        }else{
            item_text.setVisibility(View.VISIBLE);
        }


        return view;
    }

    private void resetTxtColor(ColumnModel channel,int txt_color) {
        // Compares the stored column id with the channel's id using equals, so the highlight needs
        // an exact string match.
        if(mColumnId.equals(channel.getId())) {
            item_text.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            item_text.setTextColor(context.getResources().getColor(txt_color));
        }
    }

    /**
     * 获取频道列表
     */
    public List<ColumnModel> getColumnList() {
        return channelList;
    }

    /**
     * Appends to the list passed in at construction and refreshes, so that list must allow adding.
     */
    public void addItem(ColumnModel channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public void remove() {
        // Must follow a setRemove call with a valid index. With the mark still at -1, List.remove
        // throws IndexOutOfBoundsException.
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
     * view to update.
     */
    public void setListDate(List<ColumnModel> list) {
        channelList = list;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

}
