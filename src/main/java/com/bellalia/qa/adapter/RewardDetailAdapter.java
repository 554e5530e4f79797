/*
 * Binds a list of reward entries to rows that show only each entry's avatar, using the
 * article_reward_item_layout row and ImageUtils.showHeadPic. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.qa.R;
import com.bellalia.qa.model.RewardDetailResponse;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.views.CircleImageView;

public class RewardDetailAdapter extends BaseAdapter<RewardDetailResponse.DataBean.PageDataBean> {

    private ViewHolder holder;

    public RewardDetailAdapter(Context context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated and its avatar view cached in the tag only when no recycled view
        // is passed in. Recycled rows reuse the cached holder, so the view lookup runs once per
        // row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.article_reward_item_layout, null);

            holder.item_img = getViewById(convertView, R.id.item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int icon_default_head = R.drawable.icon_default_head;
        RewardDetailResponse.DataBean.PageDataBean mBean = dataSet.get(position);
        ImageUtils.showHeadPic(holder.item_img, mBean.avatar);
        return convertView;
    }

    class ViewHolder {
        CircleImageView item_img;
    }
}
