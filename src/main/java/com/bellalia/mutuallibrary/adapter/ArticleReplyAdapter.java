/*
 * Draws each reply as a single text line, "name 回复 toName: text" or "name: text", styled by
 * ExpressionParser. Tapping the line hands the reply's id and name to the hosting activity's
 * replyUser, but only after the sign-in check passes. The activity comes from the two-argument
 * constructor; with the one-argument constructor mActivity is null, so onCommendClick matches no
 * type and does nothing.
 */
package com.bellalia.mutuallibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.ArticleActivity;
import com.bellalia.mutuallibrary.activity.AskDetailActivity;
import com.bellalia.mutuallibrary.activity.ReplyListActivity;
import com.bellalia.mutuallibrary.activity.RewardDetailActivity;
import com.bellalia.mutuallibrary.model.ReplyTwoVos;

public class ArticleReplyAdapter extends BaseAdapter<ReplyTwoVos> {

    private Context mContext;
    private String mReplyId;
    private String mUserId;
    private String mTopicId;
    private String mTopicUserId = "";
    /**
     * Reassigned on every getView call, so it always points at the row that was bound last.
     */
    private ViewHolder holder;
    private Activity mActivity;
    /**
     * Overwritten on every bind. The click listener therefore reads the bean from the view tag,
     * because by click time this field holds the last bound row.
     */
    private ReplyTwoVos mBean;

    public ArticleReplyAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public ArticleReplyAdapter(Context context, Activity activity) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mutual_item_qa_reply_layout, null);
            holder.reply_content = (TextView) getViewById(convertView, R.id.iv_reply_content);
            holder.reply_delete = (ImageView) getViewById(convertView, R.id.iv_reply_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        mBean = dataSet.get(position);
        String name = mBean.getName();
        String toName = "";
        String content = mBean.getText();
        // Example: name "Li", toName "Wang", text "hi" gives "Li 回复 Wang: hi " with a trailing
        // space, and passes nameLen 2 and nameToLen 4. Without toName, nameToLen is 0. getName
        // must not be null, because name.length() is called on it.
        final StringBuilder stringBuilder = new StringBuilder();
        if (mBean.getToName() != null) {
            toName = mBean.getToName();
            stringBuilder.append(name).append(" 回复 ").append(toName).append(": ").append(content).append(" ");
        } else {
            stringBuilder.append(name).append(": ").append(content).append(" ");
        }
        int nameLen = name.length();
        int nameToLen = toName.length();

        CharSequence colorStr = ExpressionParser.getInstance(mContext).addSmileySpans(stringBuilder.toString(), nameLen, nameToLen);
        holder.reply_content.setText(colorStr);
        // The tag ties each row view to its own bean, and the listener reads it from there.
        holder.reply_content.setTag(mBean);
        holder.reply_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply action runs only when checkSignedIn returns true.
                if (UIHelper.checkSignedIn(true, mActivity)) {
                    ReplyTwoVos replyTwoVos = (ReplyTwoVos) view.getTag();
                    String commendId = replyTwoVos.getId();
                    String commendName = replyTwoVos.getName();
                    onCommendClick(commendId, commendName);
                }
            }
        });
        return convertView;
    }

    /**
     * Forwards the reply to replyUser on whichever of the four activity types hosts this adapter;
     * any other host is ignored.
     */
    protected void onCommendClick(String commendId, String name) {
        if (mActivity instanceof ArticleActivity) {
            ((ArticleActivity) mActivity).replyUser(commendId, name);
        } else if (mActivity instanceof ReplyListActivity) {
            ((ReplyListActivity) mActivity).replyUser(commendId, name);
        } else if (mActivity instanceof RewardDetailActivity) {
            ((RewardDetailActivity) mActivity).replyUser(commendId, name);
        } else if (mActivity instanceof AskDetailActivity) {
            ((AskDetailActivity) mActivity).replyUser(commendId, name);
        }

    }

    /**
     * Caches the row views so that recycled rows skip the view lookups.
     */
    public class ViewHolder {
        TextView reply_content;
        ImageView reply_delete;
    }


}
