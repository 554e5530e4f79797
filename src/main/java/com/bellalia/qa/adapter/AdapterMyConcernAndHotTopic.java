/*
 * Builds one list row per topic post, inflating a fresh row for each call and filling it from the
 * MyBase.Data item at that position. Items of type 1 get a section header with "我关注的话题" and the
 * blue label icon. Items of type 2 get "更多热门话题" and the hot icon. Any other type shows no header.
 * Each row also shows the post text and its label with smiley spans, at most one picture, and a
 * pin label.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.ImageLoaderHelper;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.model.MyBase;
import com.bellalia.qa.utils.ExpressionParser;
import com.bellalia.qa.utils.ReportUils;

/*
 * 我关注的和热门话题的适配器
 */
public class AdapterMyConcernAndHotTopic extends BaseAdapter<MyBase.Data> {
    /**
     * Holds the row's views; it is stored as the row tag, but getView never reads it back because
     * it inflates a new row each time.
     */
    public class Holder {
        ImageView iv_image, iv_hot;
        TextView  tv_top, tv_lable, tv_des, tv_theme, tv_name;
        RelativeLayout rl_theme;
        View line1, view1;
    }

    Context   context;

    public AdapterMyConcernAndHotTopic(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * convertView is replaced every call, so rows are never recycled and the Holder is rebuilt for
     * each position.
     */
    @Override public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder = new Holder();
        convertView = View.inflate(context, R.layout.qa_adapter_myconcernandhot, null);
        holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
        holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
        holder.line1 = convertView.findViewById(R.id.line1);
        holder.view1 = convertView.findViewById(R.id.view1);
        holder.rl_theme = (RelativeLayout) convertView.findViewById(R.id.rl_theme);
        holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
        holder.tv_lable = (TextView) convertView.findViewById(R.id.tv_lable);
        holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
        convertView.setTag(holder);
        MyBase.Data base = getItem(position);
        // Concatenating with "" makes the argument a String; in Java a null content would show as
        // the text null.
        holder.tv_des.setText(ExpressionParser.getInstance(mContext).addSmileySpans("" + base.content, false));
        // The header and line start hidden so that items of any type other than 1 or 2 show no
        // header.
        holder.rl_theme.setVisibility(View.GONE);
        holder.line1.setVisibility(View.GONE);
        if (base.type == 1) {
            holder.rl_theme.setVisibility(View.VISIBLE);
            holder.tv_theme.setText("我关注的话题");
            holder.line1.setVisibility(View.GONE);
            holder.view1.setVisibility(View.INVISIBLE);
            holder.iv_hot.setImageResource(R.drawable.qa_icon_label_bule);
        } else if (base.type == 2) {
            holder.rl_theme.setVisibility(View.VISIBLE);
            holder.tv_theme.setText("更多热门话题");
            holder.line1.setVisibility(View.GONE);
            // The separator above the hot-topic header shows on every row except position 0, so a
            // hot header at the top of the list has no leading gap; INVISIBLE still keeps its
            // space.
            if (position != 0) {
                holder.view1.setVisibility(View.VISIBLE);
            } else {
                holder.view1.setVisibility(View.INVISIBLE);
            }
            holder.iv_hot.setImageResource(R.drawable.qa_hot_topic);
        }
        holder.iv_image.setVisibility(View.GONE);
        // The pin label needs both conditions: the post must be flagged top and
        // ReportUils.isCommuniteManager() must return true.
        if (base.top && ReportUils.isCommuniteManager())
            holder.tv_top.setVisibility(View.VISIBLE);
        else
            holder.tv_top.setVisibility(View.GONE);
        // Only the first picture URL is loaded, and only for a non-null, non-empty list; otherwise
        // the image stays GONE from the line above.
        if (base.pic != null && base.pic.size() > 0) {
            holder.iv_image.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(base.pic.get(0), holder.iv_image, ImUtils.getNormalImageOptions(),true);
        }
        // The label name is shown with a leading '#'.
        holder.tv_name.setText(ExpressionParser.getInstance(mContext)
                .addSmileySpans("#" + base.labelName, false));
        return convertView;
    }
}
