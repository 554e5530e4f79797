/*
 * Binds reply rows from ReplyListResult page data and builds the same speaker and addressee text
 * as the nested-reply adapter. Besides delete, each row has a more-replies link that passes its
 * reply to ReplyDeleteCallBack.moreReply. That link shows only on the last row, and only when the
 * replyCount given at construction is above 3. Delete passes both the reply's id and its replyId.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.qa.R;
import com.bellalia.qa.callback.ReplyDeleteCallBack;
import com.bellalia.qa.model.ReplyListResult;

public class ReplyUserListAdapter extends BaseAdapter<ReplyListResult.Data.PageData.Reply> {
	
	private Context context;
	ViewHolder holder = null;
	/**
	 * Set only in the constructor; getView compares this total, not the number of rows held, with
	 * 3.
	 */
	private int replyCount;
	private ReplyDeleteCallBack callBack;
	
	
	public ReplyUserListAdapter(Context context, int replyCount, ReplyDeleteCallBack callBack){
		super(context);
		this.context = context;
		this.replyCount = replyCount;
		this.callBack = callBack;
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.icl_item_reply_user_list, null);
			holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
			holder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
			holder.more_reply_tv = (TextView) convertView.findViewById(R.id.more_reply_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReplyListResult.Data.PageData.Reply reply = dataSet.get(position);
		holder.reply = reply;
		
		// Attached on every bind, even when the link is hidden below; it captures this row's
		// reply.
		holder.more_reply_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.moreReply(reply);
			}
		});
		
		//回复的格式不一样
		String mToUserName = "";
		String contentStr = "";
		// Type 2 always gets the plain speaker and content form; other types include the target
		// name when one exists.
		if(reply.getType() == 2){
			contentStr = reply.getUserName() + ": " + reply.getContent() + " ";
		} else {
			if(reply.getToUserName() != null){
				//对于回复的要显示回复的名字
					mToUserName = reply.getToUserName();
					contentStr = reply.getUserName() + " 回复 "
			                + mToUserName + ": " + reply.getContent() + " ";
			} else {
				contentStr = reply.getUserName() + ": " + reply.getContent() + " ";
			}
		}
		
		// With replyCount 5 and 3 rows, only position 2 shows the link; with replyCount 3, no row
		// shows it.
		if(replyCount > 3 && (position == getCount() - 1)){
			holder.more_reply_tv.setVisibility(View.VISIBLE);
		} else {
			holder.more_reply_tv.setVisibility(View.GONE);
		}
		
		// These lengths locate the names for styling; toUserNameLength is 0 when no target name
		// was added.
		int userLength = reply.getUserName().length();
		int toUserNameLength = mToUserName.length();
		
		holder.reply_content.setText(ExpressionParser.getInstance(mContext)
				.addSmileySpansIcl(contentStr, userLength, toUserNameLength));
		
		holder.delete_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the reply's own id together with its replyId, captured when the row was
				// bound.
				callBack.deleteReply(reply.getId(), reply.getReplyId());
			}
		});
		// Set in both branches so recycled rows never keep the prior reply's delete state.
		if(reply.getDelete() == 0){
			holder.delete_tv.setVisibility(View.VISIBLE);
		} else {
			holder.delete_tv.setVisibility(View.GONE);
		}

		return convertView;
	}

	
	public class ViewHolder{
		
		TextView reply_content;
		TextView delete_tv;
		TextView more_reply_tv;
		public ReplyListResult.Data.PageData.Reply reply;
		
	}

}
