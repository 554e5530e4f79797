/*
 * Shows a points ranking in icl_item_pointrank_list rows, each with a rank badge, an avatar, a
 * name, departments and a point value. Ranks 1, 2 and 3 each get their own badge background, and
 * every other rank shares one. Avatars load through ImageLoader with rounded display options built
 * once in the constructor. Row views are cached in a ViewHolder kept as the view's tag.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.widget.CircleImageView;
import com.bellalia.qa.R;
import com.bellalia.qa.model.PointRankListResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import me.grantland.widget.AutofitTextView;

public class PointRankListAdapter extends BaseAdapter<PointRankListResponse.Data> {

    /**
     * Refers only to the holder of the row being bound now, and is reassigned at the start of each
     * getView.
     */
    ViewHolder holder = null;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public PointRankListAdapter(Context context) {
        super(context);
        this.context = context;
        // Loads in RGB_565, caches in memory and on disk, and clears recycled images before
        // loading. The bitmap is rounded with a radius of 360, and ic_default_head stands in while
        // loading, on failure and for an empty URI.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(360))
                .showImageForEmptyUri(R.drawable.ic_default_head).showImageOnFail(R.drawable.ic_default_head)
                .showImageOnLoading(R.drawable.ic_default_head).build();
    }

    class ViewHolder {
        AutofitTextView rank_tv;
        CircleImageView circleImageView;
        TextView tv_name;
        TextView tv_departments;
        TextView tv_point;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled, so the findViewById calls run once per row
        // view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.icl_item_pointrank_list, null);
            holder.rank_tv = (AutofitTextView) convertView.findViewById(R.id.rank_tv);
            holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.ivHead);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_departments = (TextView) convertView.findViewById(R.id.tv_departments);
            holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row's data comes from the base class's getItem for this position.
        PointRankListResponse.Data data = getItem(position);
        holder.tv_point.setText(data.getValue());
        holder.tv_departments.setText(data.getDepartments());
        holder.tv_name.setText(data.getName());
        // Every branch sets a background because rows are recycled. For example, rank 2 gets
        // icl_two, and rank 7 or 0 gets icl_other.
        if (data.getNo() == 1) {
            holder.rank_tv.setBackgroundResource(R.drawable.icl_one);
        } else if (data.getNo() == 2) {
            holder.rank_tv.setBackgroundResource(R.drawable.icl_two);
        } else if (data.getNo() == 3) {
            holder.rank_tv.setBackgroundResource(R.drawable.icl_three);
        } else {
            holder.rank_tv.setBackgroundResource(R.drawable.icl_other);
        }
        // Appending an empty string turns the rank number into text, so setText does not treat it
        // as a resource id.
        holder.rank_tv.setText(data.getNo() + "");
        // An empty picture file name skips the loader and sets the default head directly.
        if (!TextUtils.isEmpty(data.getHeadPicFileName())) {
            imageLoader.displayImage(data.getHeadPicFileName(), holder.circleImageView, options);
        } else {
            holder.circleImageView.setImageResource(R.drawable.ic_default_head);
        }
        return convertView;
    }

}
