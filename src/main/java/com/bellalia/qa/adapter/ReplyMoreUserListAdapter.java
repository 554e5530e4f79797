/*
 * Binds one nested reply per row, using the same row layout as ReplyUserListAdapter, with the
 * more-replies link always hidden. Each row builds one line of speaker, optional addressee and
 * content. ExpressionParser styles that line, using the two name lengths to find the names. A
 * delete link, shown when getDelete() is 0, forwards the reply's id to the MoreReplyCallBack.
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
import com.bellalia.qa.model.CommentListResult;

public class ReplyMoreUserListAdapter extends BaseAdapter<CommentListResult.Data.Reply>{
	
	private Context context;
	/**
	 * Shared field reassigned on each getView call; it only holds the holder of the row being
	 * bound at that moment.
	 */
	ViewHolder holder = null;
	private ReplyDeleteCallBack.MoreReplyCallBack callBack;
	
	
	public ReplyMoreUserListAdapter(Context context, ReplyDeleteCallBack.MoreReplyCallBack callBack){
		super(context);
		this.context = context;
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
		final CommentListResult.Data.Reply reply = dataSet.get(position);
		// The holder keeps the bound reply, so code holding a row view can reach its data through
		// the tag.
		holder.reply = reply;
		
		holder.more_reply_tv.setVisibility(View.GONE);
		//回复的格式不一样
		String mToUserName = "";
		String contentStr = "";
		// Type 2 always uses the plain form even if a target name exists; other types add the
		// target name when it is non-null, giving speaker, reply marker, target, colon, content
		// and a trailing space.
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
		
		// The lengths tell addSmileySpansIcl where the names sit in contentStr; toUserNameLength
		// stays 0 when no target was added, because mToUserName starts empty. getUserName() must
		// be non-null here.
		int userLength = reply.getUserName().length();
		int toUserNameLength = mToUserName.length();
		
		holder.reply_content.setText(ExpressionParser.getInstance(mContext)
				.addSmileySpansIcl(contentStr, userLength, toUserNameLength));
		
		holder.delete_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the reply captured at bind time, not the shared holder field, so later
				// binds do not change which reply is deleted.
				callBack.deleteReply(reply.getId(), reply.getId());
			}
		});
		// Both branches set visibility so a recycled row never keeps the previous reply's state.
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
		public CommentListResult.Data.Reply reply;
		
	}

}
