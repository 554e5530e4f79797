/*
 * Shows the replies to a material, each with an avatar, name, content, time, reply count, up to
 * three nested replies, like and reward state, and a delete button. getView binds a recycled or
 * new row through its tagged ViewHolder. On every bind it builds a fresh ReplyUserListAdapter for
 * the nested list. Each user action (reply, reply to a user, delete, like and reward) is forwarded
 * to the ReplyDeleteCallBack given to the constructor. Every forward is guarded by a null check,
 * so a null callback leaves the rows display-only.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.widget.CircleImageView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.qa.R;
import com.bellalia.qa.callback.ReplyDeleteCallBack;
import com.bellalia.qa.model.ReplyListResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MaterialReplyListAdapter extends BaseAdapter<ReplyListResult.Data.PageData> {
    /**
     * Overwritten on each getView call, so it refers only to the row bound most recently.
     */
    ViewHolder holder = null;
    private Context context;
    private ReplyDeleteCallBack callBack;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public MaterialReplyListAdapter(Context context, ReplyDeleteCallBack deleteCallBack) {
        super(context);
        this.context = context;
        // Avatar options: RGB_565 uses two bytes per pixel instead of ARGB_8888's four, and images
        // are cached in memory and on disk. Resetting before loading keeps a recycled row from
        // showing the previous avatar. The default head appears while loading, on failure and for
        // an empty URI. A RoundedBitmapDisplayer with radius 360 rounds the corners.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).
                cacheInMemory(true).
                cacheOnDisc(true).
                resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .showImageForEmptyUri(R.drawable.ic_default_head)
                .showImageOnFail(R.drawable.ic_default_head)
                .showImageOnLoading(R.drawable.ic_default_head)
                .build();
        this.callBack = deleteCallBack;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.icl_item_material_reply_list, null);
            holder.ivHead = (CircleImageView) convertView.findViewById(R.id.ivHead);
            holder.reply_name = (TextView) convertView.findViewById(R.id.reply_name);
            holder.reply_iv = (TextView) convertView.findViewById(R.id.reply_iv);
            holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
            holder.reply_time = (TextView) convertView.findViewById(R.id.reply_time);
            holder.reply_user_list = (NoScrollerListView) convertView.findViewById(R.id.reply_user_list);
            holder.reply_delete = (TextView) convertView.findViewById(R.id.reply_delete);
            holder.like_count = (TextView) convertView.findViewById(R.id.like_count);
            holder.reward = (TextView) convertView.findViewById(R.id.reward_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReplyListResult.Data.PageData pageData = dataSet.get(position);
        // Concatenating with "" turns the count into a String. Passing the int directly would make
        // setText treat it as a resource id.
        holder.reply_iv.setText("" + pageData.getReplyCount());
        holder.reply_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.replyMaterial(pageData);
                }
            }
        });

        holder.reply_name.setText(pageData.getUserName());
        holder.reply_content.setText(ExpressionParser.getInstance(context).addSmileySpans(pageData.getContent(), false));
        holder.reply_time.setText(TimeUtils.f_icl_comment_str(pageData.getCreateTime()));

        // A new nested adapter is created on each bind, with the reply count and the same
        // callback. Because of this, a recycled row never keeps nested entries from its earlier
        // item.
        ReplyUserListAdapter userListAdapter = new ReplyUserListAdapter(context, pageData.getReplyCount(), callBack);
        holder.reply_user_list.setAdapter(userListAdapter);
        // The tapped nested reply is read from the item's tag. The instanceof check also rejects a
        // null tag or a tag of another type, so such a tap does nothing.
        holder.reply_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null && view.getTag() instanceof ReplyUserListAdapter.ViewHolder) {
                    ReplyUserListAdapter.ViewHolder viewHolder = (ReplyUserListAdapter.ViewHolder) view.getTag();
                    if (callBack != null) {
                        callBack.replyUser(viewHolder.reply);
                    }
                }
            }
        });

        // At most three nested replies are shown. With five replies, subList(0, 3) keeps indexes 0
        // to 2; with two, the whole list is passed. subList returns a view backed by the original
        // list. A null or empty list clears the nested adapter, so the row shows no nested
        // replies.
        if (pageData.getReplys() != null && pageData.getReplys().size() > 0) {
            if (pageData.getReplys().size() > 3) {
                userListAdapter.setDataSet(pageData.getReplys().subList(0, 3));
            } else {
                userListAdapter.setDataSet(pageData.getReplys());
            }
            userListAdapter.notifyDataSetChanged();
        } else {
            userListAdapter.removeAll();
            userListAdapter.notifyDataSetChanged();
        }

        // An empty head URL skips the loader and sets the default head directly, since the row's
        // previous image would otherwise remain.
        if (!TextUtils.isEmpty(pageData.getHeadUrl())) {
            imageLoader.displayImage(pageData.getHeadUrl(), holder.ivHead, options);
        } else {
            holder.ivHead.setImageResource(R.drawable.ic_default_head);
        }

        // The delete handler is bound whatever the button's visibility and passes only the reply
        // id. The button is shown only when getDelete returns 0.
        holder.reply_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.deleteMaterialReply(pageData.getId());
                }
            }
        });

        //delete=0的时候显示删除按钮
        if (pageData.getDelete() == 0) {
            holder.reply_delete.setVisibility(View.VISIBLE);
        } else {
            holder.reply_delete.setVisibility(View.GONE);
        }
        holder.reply_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.replyMaterial(pageData);
                }
            }
        });

        // A like value of 0 shows the plain like icon; any other value shows the lit one.
        // setBounds is required because setCompoundDrawables draws a drawable using its existing
        // bounds, and those bounds come from its minimum size here.
        holder.like_count.setText(String.valueOf("" + pageData.getLikeCount()));
        if (pageData.getLike() == 0)//表示没有like 状态
        {
            Drawable likeDrawable = context.getResources().getDrawable(R.drawable.icl_like);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            holder.like_count.setCompoundDrawables(likeDrawable, null, null, null);
        } else {
            Drawable likeDrawable = context.getResources().getDrawable(R.drawable.icl_like_light);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            holder.like_count.setCompoundDrawables(likeDrawable, null, null, null);
        }

        //用户没有打赏过这个回答
        if (pageData.getReward() == 0) {
            // A reward value of 0 shows "打赏" with the plain icon; any other value shows "已打赏" with
            // the lit icon. The bounds are set for the same reason as the like drawable.
            holder.reward.setText("打赏");
            Drawable rewardDrawable = context.getResources().getDrawable(R.drawable.icl_reward);
            rewardDrawable.setBounds(0, 0, rewardDrawable.getMinimumWidth(), rewardDrawable.getMinimumHeight());
            holder.reward.setCompoundDrawables(rewardDrawable, null, null, null);


        } else {
            holder.reward.setText("已打赏");
            Drawable rewardDrawable = context.getResources().getDrawable(R.drawable.icl_reward_light);
            rewardDrawable.setBounds(0, 0, rewardDrawable.getMinimumWidth(), rewardDrawable.getMinimumHeight());
            holder.reward.setCompoundDrawables(rewardDrawable, null, null, null);
        }
        // The reward and like handlers pass the adapter position along with the item, whereas
        // reply and delete pass only the item or its id.
        holder.reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.doReward(pageData, position);
                }
            }
        });

        holder.like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.doLike(pageData, position);
                }
            }
        });
        return convertView;
    }


    public class ViewHolder {

        /**
         * These fields are private, but getView can still assign them because ViewHolder is an
         * inner class of this adapter.
         */
        private CircleImageView ivHead;

        private TextView reply_name;
        private TextView reply_iv;
        private TextView reply_content;
        private TextView reply_time;
        private NoScrollerListView reply_user_list;
        private TextView reply_delete;
        private TextView like_count;
        private TextView reward;

    }
}
