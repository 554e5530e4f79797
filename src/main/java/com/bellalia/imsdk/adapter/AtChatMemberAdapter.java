/*
 * Lists group members with an avatar and name, and shows a letter header above the first member of
 * each letter group. getPositionForSection maps a letter to the first member with that letter, so
 * a side index can jump to it. Headers group correctly only when members that share a letter are
 * adjacent in the data.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AtChatMemberAdapter extends CommonAdapterV2<GroupInfo2Bean.Data.UserInfo> implements SectionIndexer {
    public AtChatMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent,R.layout.at_member_item, position);
        convertView = holder.getConvertView();
        GroupInfo2Bean.Data.UserInfo item = mData.get(position);
        // A letter of '\0' means the member gets no header.
        if(item.letter=='\0'){
            holder.setVisible(R.id.tv_catalog, false);
        }else{
            // The header shows on the first row or when the letter changes from the row before;
            // letters a, a, b give headers on rows 0 and 2.
            if(position<=0|| item.letter!=getItem(position-1).letter) {
                holder.setVisible(R.id.tv_catalog, true);
                holder.setText(R.id.tv_catalog, String.valueOf(item.letter).toUpperCase());
            }else{
                holder.setVisible(R.id.tv_catalog, false);
            }
        }

        ImageLoader.getInstance().displayImage(item.pic,
                (ImageView) holder.getView(R.id.img),
                ImUtils.getAvatarCircleImageOptions());

        holder.setText(R.id.title, item.name);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // '!' maps to the top. Any other index is compared as a char code with each member's
        // letter, returning the first match, or -1 if none.
        if (sectionIndex == '!')
            return 0;
        for (int i = 0; i < getCount(); i++) {
            GroupInfo2Bean.Data.UserInfo mContent = getItem(i);
            if (mContent.letter == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

}
