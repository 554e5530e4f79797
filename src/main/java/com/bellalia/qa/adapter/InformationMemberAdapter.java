/*
 * Binds reward list page entries into member rows with a rounded avatar, name, optional title,
 * points value and organisation. Rows are inflated once and their views cached in a ViewHolder
 * tag. Avatars load asynchronously through Universal Image Loader, with one set of options shared
 * by all rows.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.widget.CircleImageView;
import com.bellalia.qa.R;
import com.bellalia.qa.model.GetRewardListResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class InformationMemberAdapter extends BaseAdapter<GetRewardListResponse.Data.PageData> {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One options object serves every row: RGB_565 bitmaps, memory and disk caching, and a view
     * reset before each load so a recycled row does not briefly show the previous avatar. It also
     * rounds corners with radius 360 and shows the default head image while loading, on failure or
     * for an empty URL.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
            .cacheOnDisc(true).resetViewBeforeLoading(true)
            .displayer(new RoundedBitmapDisplayer(360))
            .showImageForEmptyUri(R.drawable.ic_default_head)
            .showImageOnFail(R.drawable.ic_default_head).showImageOnLoading(
            R.drawable.ic_default_head).build();
    /**
     * Overwritten on every getView call; it refers to the row currently being bound.
     */
    private ViewHolder holder;

    public InformationMemberAdapter(Context mContext) {
        super(mContext);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.icl_item_member_layout, null);
            holder.iv_avater = (CircleImageView) getViewById(convertView,
                    R.id.iv_avater);
            holder.txt_name = (TextView) getViewById(convertView,
                    R.id.txt_name);
            holder.txt_integral = (TextView) getViewById(convertView,
                    R.id.txt_integral);
            holder.txt_position = (TextView) getViewById(convertView,
                    R.id.txt_position);
            holder.txt_dept = (TextView) getViewById(convertView,
                    R.id.txt_dept);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The entry at this position is used without a null check, and its fields are passed
        // straight to the views.
        GetRewardListResponse.Data.PageData data = getDataSet().get(
                position);

        imageLoader.displayImage(data.getHeadUrl(), holder.iv_avater, options);
        holder.txt_name.setText(data.getName());

        // An empty title hides its view; the text is still set afterwards, so a recycled row does
        // not keep an old title.
        if (TextUtils.isEmpty(data.getTitle())) {
            holder.txt_position.setVisibility(View.GONE);
        } else {
            holder.txt_position.setVisibility(View.VISIBLE);
        }
        holder.txt_position.setText(data.getTitle());
        // Appends the points suffix to the value; for example, 50 becomes "50积分".
        holder.txt_integral.setText(data.getValue() + "积分");
        holder.txt_dept.setText(data.getOrgName());
        return convertView;
    }

    public class ViewHolder {
        CircleImageView iv_avater;
        TextView txt_name;
        TextView txt_dept;
        TextView txt_position;
        TextView txt_integral;
    }
}
