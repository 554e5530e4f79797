/*
 * Renders document message items in two row layouts chosen by item.type. Type 1 shows a title,
 * optional content and a grid of pictures. Every other type shows the title and content as a
 * single line of text.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.DocMsgParam;

public class DocMsgAdapter extends CommonAdapterV2<DocMsgParam.DocMsgItem> {
    public DocMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The view type is item.type itself. With getViewTypeCount returning 2, ListView needs it to
     * be 0 or 1.
     */
    @Override
    public int getItemViewType(int position) {
        DocMsgParam.DocMsgItem item = getItem(position);
        return item.type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocMsgParam.DocMsgItem item = getItem(position);
        if (item.type == 1) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.doc_msg_item_pic, position);
            // Content is appended only when it is non-empty, so a title "Photos" with no content
            // shows "Photos: ".
            String text = item.title + ": ";
            if (!TextUtils.isEmpty(item.content)) {
                text += item.content;
            }
            holder.setText(R.id.tv_title, text);
            GridView gv = (GridView) holder.getView(R.id.gridView);
            // Each bind creates a new grid adapter and fills it with item.pic.
            DocMsgPicAdapter adapter = new DocMsgPicAdapter(mContext);
            gv.setAdapter(adapter);
            adapter.update(item.pic);
            return holder.getConvertView();
        } else {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.doc_msg_item_text, position);
            // Text rows put two spaces after the colon.
            holder.setText(R.id.text_view, item.title + ":  " + item.content);
            return holder.getConvertView();
        }
    }
}
