/*
 * Shows each CreaterModel as a circular avatar loaded through ImageLoaderHelper, using the default
 * head image while loading, for an empty URI and on failure.
 */
package com.bellalia.mutuallibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.common.utils.ImageLoaderHelper;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ArticleRewardAdapter extends BaseAdapter<CreaterModel>{

    private ViewHolder holder;
    public ArticleRewardAdapter (Context context){
        super(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated with a null parent and gets its holder in the tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.mutual_article_reward_item_layout, null);
            holder.item_img = (CircleImageView) getViewById(convertView, R.id.item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The same default drawable covers the empty, failed and loading states.
        int deafIconRes = R.drawable.ic_default_head;
        CreaterModel mBean = dataSet.get(position);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).build();
        // headPic is used first and headPicFileName only when headPic is null; an empty headPic
        // string is still passed to the loader.
        if (mBean.getHeadPic() != null) {
            ImageLoaderHelper.getInstance().displayImage(mBean.getHeadPic(), holder.item_img, options, false);
        }else{
            ImageLoaderHelper.getInstance().displayImage(mBean.getHeadPicFileName(), holder.item_img, options, false);
        }
        return convertView;
    }


    class ViewHolder {
        CircleImageView item_img;
    }
}
