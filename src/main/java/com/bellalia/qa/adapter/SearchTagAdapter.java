/*
 * Shows a list of search history entries as tappable text rows and reports the tapped entry's
 * history text to the subclass through onItemClick. It keeps its own list, set by addData, and
 * implements getCount, getItem and getItemId over positions in that list.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.model.SearchTagModel;

import java.util.List;

public abstract class SearchTagAdapter extends BaseAdapter {

    private ViewHolder holder;
    private List<SearchTagModel> dataSet;

    public SearchTagAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the list reference rather than appending to it, so callers refresh with
     * notifyDataSetChanged. A null list gives a count of zero.
     */
    public void addData(List<SearchTagModel> data) {
        this.dataSet = data;
    }

    @Override
    public int getCount() {
        return (dataSet == null) ? 0 : dataSet.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the position as text rather than the model; for example, position 3 gives 3.
        return position + "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.qa_serach_history_view, null);
            holder.tag_btn = (TextView) convertView.findViewById(R.id.item_search_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchTagModel topicBean = dataSet.get(position);
        // Declared final so the click listener can capture the text bound to this row.
        final String content = topicBean.getHistory();
        holder.tag_btn.setText(content);
        holder.tag_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClick(content);
            }
        });
        return convertView;
    }

    public abstract void onItemClick(String content);

    class ViewHolder {
        TextView tag_btn;
    }
}
