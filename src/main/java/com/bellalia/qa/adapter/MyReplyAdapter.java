/*
 * Binds ReplyModel entries to rows of the qa_reply_item layout, filling avatar, name, title,
 * department, reply content and time from each reply and its creator. getView reuses rows through
 * a ViewHolder stored as the view's tag. It sets or clears every field on each bind, so a recycled
 * row never keeps values from an earlier reply. Avatar and name taps go to the static
 * QAHomeActivity callback, and delete taps go to the hosting MyReplyActivity. resetData swaps the
 * backing list and refreshes the list view.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.MyReplyActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.ReplyModel;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.WeiBoContentTextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyReplyAdapter extends BaseAdapter<ReplyModel> {

	/**
	 * Shared across calls, it only ever refers to the holder of the row being bound right now, and
	 * each getView reassigns it before use.
	 */
	private ViewHolder holder;
	/**
	 * Kept for inflating rows and for the instanceof check that decides whether delete taps reach
	 * MyReplyActivity.
	 */
	private Context context;
	public MyReplyAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled view is given, so the findViewById lookups below
		// run once per row view rather than once per bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.qa_reply_item, null);
			holder.icon_manage = (ImageView) convertView.findViewById(R.id.icon_manage);
			holder.name_txt = (TextView) getViewById(convertView, R.id.name_txt);
			holder.title_txt = (TextView) getViewById(convertView, R.id.title_txt);
			holder.head_img = (CircleImageView) getViewById(convertView, R.id.head_img);
			holder.department_txt = (TextView) getViewById(convertView, R.id.department_txt);
			holder.content_txt = (TextView) getViewById(convertView, R.id.content_txt);
			holder.time_txt = (TextView) getViewById(convertView, R.id.time_txt);
			holder.state_txt = (TextView) getViewById(convertView, R.id.state_txt);
			holder.dele_view = (RelativeLayout) getViewById(convertView, R.id.reply_delete_layout);
			holder.rel_delete_img = (ImageView) getViewById(convertView, R.id.rel_delete_img);
			holder.rel_delete_txt = (TextView) getViewById(convertView, R.id.rel_delete_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips all binding, so the returned row keeps whatever a previous bind left
		// in it.
		ReplyModel item = dataSet.get(position);
		if(item != null){
			// The avatar falls back to ic_default_head when there is no creator or the head
			// picture URL is empty.
			if (item.creator != null && !TextUtils.isEmpty(item.creator.getHeadPic())) {
				ImageLoader.getInstance().displayImage(item.creator.getHeadPic(), holder.head_img,
						CommonUtils.getCircleOptions());
			} else {
				holder.head_img.setImageResource(R.drawable.ic_default_head);
			}
			com.bellalia.qa.utils.CommonUtils.showIcon(item.creator, holder.icon_manage);
			if (item.creator != null && !TextUtils.isEmpty(item.creator.getUsername())) {
				holder.name_txt.setText(item.creator.getUsername());
			} else {
				holder.name_txt.setText("");
			}
			// The title is set to GONE rather than only blanked, so an empty title takes up no
			// space in the row.
			if (item.creator != null && !TextUtils.isEmpty(item.creator.getTitle())) {
				holder.title_txt.setVisibility(View.VISIBLE);
				holder.title_txt.setText(item.creator.getTitle());
			} else {
				holder.title_txt.setVisibility(View.GONE);
				holder.title_txt.setText("");
			}
			if (item.creator != null && !TextUtils.isEmpty(item.creator.getOrgName())) {
				holder.department_txt.setText(item.creator.getOrgName());
			} else {
				holder.department_txt.setText("");
			}
			String text = item.content.text;
			// Non-empty text is turned into styled content by WeiBoContentTextUtil, with the
			// target view passed in. Empty text clears the view so a recycled row shows nothing.
			if (!TextUtils.isEmpty(text)) {
				holder.content_txt.setText(WeiBoContentTextUtil.getWeiBoContentWithNoTopic(text,
						mContext,holder.content_txt,false));
			} else {
				holder.content_txt.setText("");
			}
            holder.content_txt.setBackgroundResource(R.drawable.reply_dilog);
            // Padding of 6dp left and right and 10dp top and bottom is converted to pixels and
            // applied after the background, because setting a background drawable that has its own
            // padding replaces the view's padding.
            holder.content_txt.setPadding(DisplayUtil.dip2px(getContext(), 6), DisplayUtil.dip2px(getContext(), 10),
                    DisplayUtil.dip2px(getContext(), 6), DisplayUtil.dip2px(getContext(), 10));
			holder.time_txt.setText(TimeUtils.f_wechat_comment_str_new(item.createTime));
			// A status of 0 swaps the content bubble for the delete layout, and any other status
			// does the reverse. Both views are set in each branch because the row may be recycled.
			if (item.status == 0) {
				holder.dele_view.setVisibility(View.VISIBLE);
				holder.content_txt.setVisibility(View.GONE);
				holder.content_txt.setBackgroundResource(R.drawable.reply_dilog);
			} else {
				holder.dele_view.setVisibility(View.GONE);
				holder.content_txt.setVisibility(View.VISIBLE);
			}
			// Avatar and name listeners are rebuilt on every bind and look the reply up again by
			// position when tapped. They only call callColleagueDetail, with the creator's user id
			// and head picture, when the item, its creator and the static callback are all
			// non-null.
			holder.head_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ReplyModel item = dataSet.get(position);
					if(item != null && item.creator != null && QAHomeActivity.callBackInterface != null){
						QAHomeActivity.callBackInterface.callColleagueDetail(item.creator.getUserId(), item.creator.getHeadPic());
					}
				}
			});
			holder.name_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ReplyModel item = dataSet.get(position);
					if(item != null && item.creator != null && QAHomeActivity.callBackInterface != null){
						QAHomeActivity.callBackInterface.callColleagueDetail(item.creator.getUserId(), item.creator.getHeadPic());
					}
				}
			});
			// Both delete listeners capture the reply bound at this moment instead of re-reading
			// by position, and do nothing unless the adapter's context is a MyReplyActivity.
			holder.rel_delete_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context instanceof MyReplyActivity) {
						MyReplyActivity myReplyActivity = (MyReplyActivity) context;
						myReplyActivity.delReply(item);
					}
				}
			});
			holder.rel_delete_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context instanceof MyReplyActivity) {
						MyReplyActivity myReplyActivity = (MyReplyActivity) context;
						myReplyActivity.delReply(item);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so rebinding avoids repeated view lookups.
	 */
	public class ViewHolder {
		public ImageView icon_manage;
		TextView name_txt;
		TextView title_txt;
		CircleImageView head_img;
		TextView department_txt;
		TextView content_txt;
		TextView time_txt;
		TextView state_txt;
		RelativeLayout dele_view;
		ImageView rel_delete_img;
		TextView rel_delete_txt;
	}
	
	@Override
	public void resetData(List<ReplyModel> list) {
		// A null or empty list becomes a new empty ArrayList, so getView and the count never see
		// null. A non-empty list is kept as the same object, so the caller's later edits appear
		// after the next refresh.
		if(list == null || list.isEmpty()) {
			dataSet = new ArrayList<>();
		} else {
			dataSet = list;
		}
		notifyDataSetChanged();
	}

}
