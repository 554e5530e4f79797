/*
 * Grid adapter for the picture rows of DocMsgAdapter. Each cell loads its url through Universal
 * Image Loader and falls back to the default picture when the url is empty.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.DocMsgParam;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DocMsgPicAdapter extends CommonAdapterV2<DocMsgParam.DocPicItem> {

    public DocMsgPicAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.doc_msg_grid_pic_item, position);
        DocMsgParam.DocPicItem item = getItem(position);
        ImageView iv = (ImageView) holder.getView(R.id.iv_pic);
        if (!TextUtils.isEmpty(item.url)) {
            ImageLoader.getInstance().displayImage(item.url, iv);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.defaultpic, iv);
        }
        return holder.getConvertView();
    }
}
