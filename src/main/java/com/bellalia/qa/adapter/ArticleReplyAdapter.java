/*
 * Renders second-level replies as single text lines, using "name: content" or "name 回复 toName:
 * content", with each name cut to five characters. Each bound item is stamped with the adapter's
 * current parentId and comfrom. A long press opens the TextSelectUtils popup for that reply. A tap
 * that is not too close to ExpressionParser.clickTime calls replyUser on whichever of five
 * activity types mActivity is, passing the reply id, name and parentId. Some of those calls also
 * pass a source tag taken from comfrom. Setters let the host change parentId after construction,
 * and later binds and taps pick up the new value.
 */
package com.bellalia.qa.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.ArticleActivity;
import com.bellalia.qa.activity.AskDetailActivity;
import com.bellalia.qa.activity.ReplyListActivity;
import com.bellalia.qa.activity.RewardDetailActivity;
import com.bellalia.qa.model.ReplyTwoVos;
import com.bellalia.qa.ui.MaterialDetailActivity;
import com.bellalia.qa.utils.ExpressionParser;
import com.bellalia.qa.utils.TextSelectUtils;
import com.bellalia.qa.views.LinkMovementClickMethod;
import com.bellalia.qa.views.WeiBoContentTextUtil;

public class ArticleReplyAdapter extends BaseAdapter<ReplyTwoVos> {

    /**
     * The holder field is overwritten on every getView call, so it only ever refers to the last
     * row bound.
     */
    private ViewHolder       holder;
    /**
     * mBean also points at the last bound item, so the click listener reads its item from the view
     * tag rather than from this field.
     */
    private ReplyTwoVos      mBean;
    private String           mTopicId, mReplyId, mUserId;
    private String           mTopicUserId = "";
    private Context          mContext;
    private Activity         mActivity;
    public String            createrIdComent;
    public String            createrId;
    public String            parentId;
    /**
     * This defaults to "", so the branches that pass a source tag are skipped unless the
     * four-argument constructor sets it.
     */
    public String            comfrom = "";

    /**
     * This constructor leaves mActivity null, so a tap matches no instanceof branch and does
     * nothing, and a long press passes a null activity to the popup.
     */
    public ArticleReplyAdapter(Context context){
        super(context);
        mContext = context;
    }

    public ArticleReplyAdapter(Context context, Activity activity, String parentId){
        super(context);
        mContext = context;
        mActivity = activity;
        this.parentId = parentId;
    }

    public ArticleReplyAdapter(Context context, Activity activity, String parentId, String comfrom){
        super(context);
        mContext = context;
        mActivity = activity;
        this.parentId = parentId;
        this.comfrom = comfrom;
    }

    public void setCreaterIdContent(String createrIdComent) {
        this.createrIdComent = createrIdComent;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    /**
     * The listeners read parentId when they fire, so a new value also applies to rows that are
     * already on screen.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView.
        holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.item_qa_reply_layout, null);
        holder.reply_content = getViewById(convertView,
                R.id.iv_reply_content);
        holder.reply_delete = getViewById(convertView,
                R.id.iv_reply_delete);
        holder.iv_reply_username = getViewById(convertView,
                R.id.iv_reply_username);
        holder.iv_reply_tousername = getViewById(convertView,
                R.id.iv_reply_tousername);
        holder.iv_divider = getViewById(convertView,
                R.id.iv_divider);

        convertView.setTag(holder);
        mBean = dataSet.get(position);
        String mUserName = mBean.getName();
        String mToUserName = "";
        String mContent = mBean.getText();
        // parentId and from are written into the data object itself, so anything that later
        // receives this item carries them.
        mBean.parentId = parentId;
        mBean.from = comfrom;

        // A name longer than five characters is cut and marked, e.g. "abcdefg" becomes "abcde...";
        // names of five characters or fewer are unchanged.
        if (!TextUtils.isEmpty(mUserName) && mUserName.length() > 5) {
            mUserName = mUserName.substring(0, 5) + "...";
        }
        String contentStr;
        // Any non-null toName, even an empty one, takes the reply format, giving "name 回复 :
        // content".
        if (mBean.getToName() != null) {
            mToUserName = mBean.getToName();
            if (!TextUtils.isEmpty(mToUserName) && mToUserName.length() > 5) {
                mToUserName = mToUserName.substring(0, 5) + "...";
            }
            // In both branches all three separate name views are hidden, so the names appear only
            // inside reply_content.
            holder.iv_reply_username.setText(mUserName);
            holder.iv_divider.setVisibility(View.GONE);
            holder.iv_reply_username.setVisibility(View.GONE);
            holder.iv_reply_tousername.setVisibility(View.GONE);
            contentStr = mUserName + " 回复 "
                    + mToUserName + ": " + mContent + " ";
        } else {
            holder.iv_divider.setVisibility(View.GONE);
            holder.iv_reply_tousername.setVisibility(View.GONE);
            holder.iv_reply_username.setVisibility(View.GONE);
            contentStr = mUserName
                    + ": " + mContent + " ";
        }

        // The combined string, with a trailing space, is formatted by WeiBoContentTextUtil before
        // being set.
        holder.reply_content.setText(WeiBoContentTextUtil
                        .getWeiBoContentWithNoTopic(contentStr, mContext,
                                holder.reply_content, true)
        );
        holder.reply_content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // The popup is always told not to offer deletion.
                boolean isShowDel = false;
                JumpHelper.method.getUserId();
                // parentId is stamped again because it may have changed through setParentId since
                // the row was bound.
                dataSet.get(position).parentId = parentId;

                TextSelectUtils.textSelectPopUp(mActivity,
                        (TextView) arg0,
                        false,
                        dataSet.get(position).getText(),
                        dataSet.get(position).getId(),
                        isShowDel,
                        position,
                        dataSet.size());
                // Returning false leaves the long press unconsumed, so Android may still deliver a
                // click to the listener below when the finger lifts.
                return false;
            }
        });
        // This movement method lets the spans produced above react to taps.
        holder.reply_content.setMovementMethod(LinkMovementClickMethod.getInstance());
        // The row's own item is tagged so the click listener does not depend on mBean, which
        // changes with every bind.
        holder.reply_content.setTag(mBean);
        holder.reply_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
        /*
        *
        * 如果是没有双击时间  或者   双击时间超出100， 那么点击事件有效
        *
        */
                if (ExpressionParser.clickTime == 0 || (ExpressionParser.clickTime != 0 && (TimeUtils.getNowTime() - ExpressionParser.clickTime) > 100)) {
                    // A tap is acted on only when clickTime is 0 or more than 100 units, as
                    // measured by TimeUtils.getNowTime, have passed since it was set; e.g. a gap
                    // of 40 is ignored.
                    ReplyTwoVos data = (ReplyTwoVos) v.getTag();
                    data.parentId = parentId;
                    // The reply target is chosen by the concrete activity type; the first match
                    // wins.
                    if (mActivity instanceof ArticleActivity) {
                        ArticleActivity activity = (ArticleActivity) mActivity;
                        // The "article" tag is passed only when comfrom is exactly that string; a
                        // null or empty comfrom falls through to the three-argument call.
                        if (!TextUtils.isEmpty(comfrom) && comfrom.equals("article")) {
                            activity.replyUser(data.getId(), data.getName(), data.parentId, "article");
                        } else {
                            activity.replyUser(data.getId(), data.getName(), data.parentId);
                        }
                    } else if (mActivity instanceof ReplyListActivity) {
                        ReplyListActivity activity = (ReplyListActivity) mActivity;
                        activity.replyUser(data.getId(), data.getName(), data.parentId);
                    } else if (mActivity instanceof RewardDetailActivity) {
                        RewardDetailActivity activity = (RewardDetailActivity) mActivity;
                        // As above, the "best" tag is passed only when comfrom matches it exactly.
                        if (!TextUtils.isEmpty(comfrom) && comfrom.equals("best")) {
                            activity.replyUser(data.getId(), data.getName(), data.parentId, "best");
                        } else {
                            activity.replyUser(data.getId(), data.getName(), data.parentId);
                        }
                    }else if (mActivity instanceof AskDetailActivity) {
                        AskDetailActivity activity = (AskDetailActivity) mActivity;
                        // As above, the "ask" tag is passed only when comfrom matches it exactly.
                        if (!TextUtils.isEmpty(comfrom) && comfrom.equals("ask")) {
                            activity.replyUser(data.getId(), data.getName(), data.parentId, "ask");
                        } else {
                            activity.replyUser(data.getId(), data.getName(), data.parentId);
                        }
                    } else if (mActivity instanceof MaterialDetailActivity) {
                        MaterialDetailActivity activity = (MaterialDetailActivity) mActivity;
                        activity.replyUser(data.getId(), data.getName(), data.parentId);
                    }
                }
            }
        });
        return convertView;
    }
    public class ViewHolder {
        TextView iv_reply_username;
        TextView iv_divider;
        TextView iv_reply_tousername;
        TextView reply_content;
        ImageView reply_delete;
    }
}
