/*
 * Shows topic labels as tappable tags in the form #name#, with a new marker on labels flagged as
 * new. The label list set by addData backs getCount and getView, and a tap passes the tag text to
 * the subclass's onItemClick.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.model.LabelModel;

import java.util.List;

public abstract class SearchTopicTagAdapter extends BaseAdapter {

    private ViewHolder holder;
    private List<LabelModel> dataSet;

    public SearchTopicTagAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the held list; a null list makes getCount return 0, so no rows are drawn.
     */
    public void addData(List<LabelModel> data) {
        this.dataSet = data;
    }

    @Override
    public int getCount() {
        return (dataSet == null) ? 0 : dataSet.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the position as text, not the label itself; for example, 2 gives 2.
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
            convertView = mInflater.inflate(R.layout.qa_tagview, null);
            holder.tag_btn = (TextView) convertView.findViewById(R.id.item_search_content);
            holder.newTag = (TextView) convertView.findViewById(R.id.item_new_topic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LabelModel topicBean = dataSet.get(position);
        // The hashes are part of what onItemClick receives; for example, a label named news gives
        // #news#.
        final String content = "#" + topicBean.name + "#";
        holder.tag_btn.setText(content);
        holder.tag_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClick(content);
            }
        });
        // Visibility is set both ways so a recycled row does not keep another label's marker.
        if (topicBean.isNewLabel){
            holder.newTag.setVisibility(View.VISIBLE);
        } else {
            holder.newTag.setVisibility(View.GONE);
        }
        return convertView;
    }

    public abstract void onItemClick(String content);

    class ViewHolder {
        TextView tag_btn;
        TextView newTag;
    }
}
