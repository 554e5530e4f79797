/*
 * Shows the avatars of reward givers, one CircleImageView per CreaterModel, loading each head
 * picture through ImageUtils.showHeadPic. Rows are recycled: a holder is created and tagged only
 * when convertView is null, and it is read back from the tag otherwise.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.qa.R;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.views.CircleImageView;

public class ArticleRewardAdapter extends BaseAdapter<CreaterModel> {

    /**
     * This field is reassigned on every getView call, so it only holds the row currently being
     * bound.
     */
    private ViewHolder holder;

    public ArticleRewardAdapter(Context context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; a reused view already carries
        // its holder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.article_reward_item_layout,
                    null);
            holder.item_img = getViewById(convertView,
                    R.id.item_img);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int icon_default_head = R.drawable.icon_default_head;
        CreaterModel mBean = dataSet.get(position);
        // The picture is set on every bind, recycled or not, so a reused view shows the current
        // position's avatar.
        ImageUtils.showHeadPic(holder.item_img, mBean.getHeadPic());

        return convertView;
    }


    class ViewHolder {
        CircleImageView item_img;
    }

}
