/*
 * Shows GetMyReplyResult.Data.MyReply entries in icl_item_my_reply_list rows. Each row holds the
 * replier's name, the content with smiley spans, a rounded avatar, a formatted creation time, and
 * a description line that pairs a type-based prefix with the reply's theme. Row views are cached
 * in a ViewHolder set as the view's tag. The holder also records the reply last bound to that row.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.widget.CircleImageView;
import com.bellalia.qa.R;
import com.bellalia.qa.model.GetMyReplyResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyReplyListAdapter extends BaseAdapter<GetMyReplyResult.Data.MyReply> {

    /**
     * Refers only to the holder of the row being bound now, and is reassigned at the start of each
     * getView.
     */
    ViewHolder holder = null;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and shared by every avatar load in this adapter.
     */
    private DisplayImageOptions options;

    public MyReplyListAdapter(Context context) {
        super(context);
        this.context = context;
        // RGB_565 halves bitmap memory compared with ARGB_8888. resetViewBeforeLoading clears an
        // image left on a recycled view, and a corner radius of 360 rounds the bitmap.
        // ic_default_head stands in while loading, on failure and for an empty URI.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(360))
                .showImageForEmptyUri(R.drawable.ic_default_head).showImageOnFail(R.drawable.ic_default_head)
                .showImageOnLoading(R.drawable.ic_default_head).build();
    }

    public class ViewHolder {
        CircleImageView ivHead;
        TextView reply_name;
        TextView reply_time;
        TextView reply_content;
        TextView reply_desc;
        public GetMyReplyResult.Data.MyReply myReply;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled, so the findViewById calls run once per row
        // view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.icl_item_my_reply_list, null);
            holder.ivHead = (CircleImageView) convertView.findViewById(R.id.ivHead);
            holder.reply_name = (TextView) convertView.findViewById(R.id.reply_name);
            holder.reply_time = (TextView) convertView.findViewById(R.id.reply_time);
            holder.reply_content =  (TextView) convertView.findViewById(R.id.reply_content);
            holder.reply_desc = (TextView) convertView.findViewById(R.id.reply_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetMyReplyResult.Data.MyReply myReply = dataSet.get(position);
        holder.myReply = myReply;
        holder.reply_name.setText(myReply.getUserName());
        // Content goes through ExpressionParser so emoticon codes in it show as smiley spans.
        holder.reply_content.setText(ExpressionParser.getInstance(context).addSmileySpans(myReply.getContent(), false));
        // An empty head URL skips the loader and sets the default head directly.
        if(!TextUtils.isEmpty(myReply.getHeadUrl())){
            imageLoader.displayImage(myReply.getHeadUrl(), holder.ivHead, options);
        }else{
            holder.ivHead.setImageResource(R.drawable.ic_default_head);
        }
        holder.reply_time.setText(TimeUtils.f_icl_comment_str(myReply.getCreateTime()));

        // Type 1 and type 2 each get their own prefix, and any other type value falls through to
        // the third. The theme is appended and parsed for smileys too.
        if(myReply.getType()==1){
            holder.reply_desc.setText(ExpressionParser.getInstance(context).addSmileySpans("评论我的资料：" + myReply.getTheme(), false));
        }else if(myReply.getType()==2){
            holder.reply_desc.setText(ExpressionParser.getInstance(context).addSmileySpans("评论我的评论：" + myReply.getTheme(), false));
        }else{
            holder.reply_desc.setText(ExpressionParser.getInstance(context).addSmileySpans("评论我的回复：" + myReply.getTheme(), false));
        }
        return convertView;
    }
}
