/*
 * Binds QuestionData entries from the inherited dataSet into qa_exceptional_item rows. Each row
 * shows the creator's avatar, manage icon, name, title and organisation, the detail text and a
 * formatted create time. getView inflates a row once, caches its views in a ViewHolder kept as the
 * view's tag, and reuses that holder for recycled rows. Tapping the detail area opens
 * RewardListActivity with the entry's ids and types. Tapping the avatar or name passes the
 * creator's user id and head picture to QAHomeActivity.callBackInterface, but only when that
 * static callback is set.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.activity.RewardListActivity;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.WeiBoContentTextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExceptionalAdapter extends BaseAdapter<QuestionData> {
    /**
     * Holds the holder of the row being bound; getView overwrites it on every call, so it only
     * refers to the current row within one call.
     */
    private ViewHolder holder;
    private Context context;

    public ExceptionalAdapter(Context context) {
        super(context);
        // Kept for the detail tap, which starts RewardListActivity from this context.
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their child views looked up once; recycled rows get the same
        // holder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_exceptional_item, null);
            holder.icon_manage = (ImageView) convertView.findViewById(R.id.icon_manage);
            holder.name_txt = (TextView) getViewById(convertView, R.id.name_txt);
            holder.title_txt = (TextView) getViewById(convertView, R.id.title_txt);
            holder.head_img = (CircleImageView) getViewById(convertView, R.id.head_img);
            holder.department_txt = (TextView) getViewById(convertView, R.id.department_txt);
            holder.content_txt = (TextView) getViewById(convertView, R.id.content_txt);
            holder.look_detail_layout = (RelativeLayout) getViewById(convertView, R.id.look_detail_layout);
            holder.time_txt = (TextView) getViewById(convertView, R.id.time_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final QuestionData item = dataSet.get(position);
        // When the entry is null, none of the texts or the detail listener are set, so the row
        // keeps what it showed last; only the avatar and name listeners further down are set
        // again.
        if (item != null) {
            // Each creator field is checked on its own, so a null creator or an empty value falls
            // back to the default head image or an empty text rather than leaving data from a
            // recycled row.
            if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getHeadPic())) {
                ImageLoader.getInstance().displayImage(item.getCreator().getHeadPic(), holder.head_img, CommonUtils.getCircleOptions());
            } else {
                holder.head_img.setImageResource(R.drawable.ic_default_head);
            }
            com.bellalia.qa.utils.CommonUtils.showIcon(item.getCreator(),holder.icon_manage);
            if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getUsername())) {
                holder.name_txt.setText(item.getCreator().getUsername());
            } else {
                holder.name_txt.setText("");
            }
            if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getTitle())) {
                holder.title_txt.setVisibility(View.VISIBLE);
                holder.title_txt.setText(item.getCreator().getTitle());
            } else {
                // The title is hidden as well as cleared when empty, whereas name and organisation
                // only get an empty text and keep their space.
                holder.title_txt.setVisibility(View.GONE);
                holder.title_txt.setText("");
            }
            if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getOrgName())) {
                holder.department_txt.setText(item.getCreator().getOrgName());
            } else {
                holder.department_txt.setText("");
            }
            if (!TextUtils.isEmpty(item.getDetail())) {
                // Type "1" sends the detail through WeiBoContentTextUtil, which also receives the
                // text view; any other type, including null, shows the detail as plain text.
                if (!TextUtils.isEmpty(item.getType()) && item.getType().equals("1")) {
                    holder.content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(item, item.getDetail() + "", mContext, holder.content_txt));
                } else {
                    holder.content_txt.setText(item.getDetail() + "");
                }
                holder.content_txt.setVisibility(View.VISIBLE);
            } else {
                // An empty or null detail clears and hides the content view.
                holder.content_txt.setText("");
                holder.content_txt.setVisibility(View.GONE);
            }
            holder.time_txt.setText(TimeUtils.f_wechat_comment_str_new(item.getCreateTime()));
            // This listener captures the entry bound now, so the extras come from the item as it
            // was at bind time.
            holder.look_detail_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent exceptionalIntent = new Intent(context, RewardListActivity.class);
                    exceptionalIntent.putExtra("id", item.getId());
                    // Concatenation sends the type as a String extra; a null type arrives as the
                    // text "null".
                    exceptionalIntent.putExtra("type", item.getType() + "");
                    exceptionalIntent.putExtra("isReturnUpPage", true);
                    exceptionalIntent.putExtra("questionId",item.getQuestionId());
                    exceptionalIntent.putExtra("questionType",item.getQuestionType());
                    context.startActivity(exceptionalIntent);
                }
            });
        }
        // Unlike the detail tap, the avatar and name listeners look the entry up again by position
        // when tapped. They do nothing if the entry or its creator is null, or if no callback is
        // registered.
        holder.head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionData item = dataSet.get(position);
                if(item != null && item.getCreator() != null){
                    if(QAHomeActivity.callBackInterface != null){
                        QAHomeActivity.callBackInterface.callColleagueDetail(item.getCreator().getUserId(),item.getCreator().getHeadPic());
                    }
                }
            }
        });
        holder.name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionData item = dataSet.get(position);
                if(item != null && item.getCreator() != null) {
                    if (QAHomeActivity.callBackInterface != null) {
                        QAHomeActivity.callBackInterface.callColleagueDetail(item.getCreator().getUserId(), item.getCreator().getHeadPic());
                    }
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public  ImageView icon_manage;
        CircleImageView head_img;
        TextView name_txt;
        TextView title_txt;
        TextView department_txt;
        TextView content_txt;
        RelativeLayout look_detail_layout;
        TextView time_txt;
    }
}
