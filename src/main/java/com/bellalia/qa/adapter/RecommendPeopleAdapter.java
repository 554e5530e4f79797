/*
 * Shows one row per recommendation entry: the recommender's avatar and name, and the
 * recommendation day. Tapping the avatar opens that colleague's detail through the static callback
 * on QAHomeActivity. Rows are recycled through a ViewHolder kept in the view tag, so each
 * visibility in getView is set again on every bind. The header text shows only on the first row,
 * and the divider is hidden on the last.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.views.CircleImageView;

import java.util.ArrayList;

/**
 * The fully qualified android.widget.BaseAdapter is needed because this package has its own
 * generic BaseAdapter, which the simple name would resolve to.
 */
public class RecommendPeopleAdapter extends android.widget.BaseAdapter {
	Context context;
	/**
	 * Kept by reference, not copied; getCount, getItem and getView read it directly, so it must
	 * not be null.
	 */
	ArrayList<QuestionData.MustReadInfo> users;

	public RecommendPeopleAdapter(Context context, ArrayList<QuestionData.MustReadInfo> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.qa_adapter_recommendpeople, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_avater = (CircleImageView) convertView.findViewById(R.id.iv_avater);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_recommentpepdes = (TextView) convertView.findViewById(R.id.tv_recommentpepdes);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			viewHolder.divider2 = convertView.findViewById(R.id.divider2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset to gone before the position test because a recycled row may still be VISIBLE from
		// a bind at position 0; the first-row view reused for row 5 would otherwise keep the
		// header.
		viewHolder.tv_recommentpepdes.setVisibility(View.GONE);
		if (position == 0) {
			viewHolder.tv_recommentpepdes.setVisibility(View.VISIBLE);
		}
		viewHolder.divider2.setVisibility(View.GONE);
		final QuestionData.MustReadInfo mustReadInfo = users.get(position);
		// With no recommendUser the name is cleared and showHeadPic gets null, so a recycled row
		// does not show the previous person.
		if (mustReadInfo.recommendUser != null) {
			ImageUtils.showHeadPic(viewHolder.iv_avater, mustReadInfo.recommendUser.headPic);
			viewHolder.tv_name.setText(mustReadInfo.recommendUser.username);
		} else {
			ImageUtils.showHeadPic(viewHolder.iv_avater, null);
			viewHolder.tv_name.setText("");
		}
		// A new listener replaces the one from the row's earlier position; the click checks
		// recommendUser and the static callback again because either may be null by then.
		viewHolder.iv_avater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mustReadInfo != null && mustReadInfo.recommendUser != null && QAHomeActivity.callBackInterface != null) {
					QAHomeActivity.callBackInterface.callColleagueDetail(mustReadInfo.recommendUser.userId, mustReadInfo.recommendUser.headPic);
				}
			}
		});
		// Fixed prefix, followed by the day text that TimeUtils.getTimeDay gives for
		// recommendTime.
		viewHolder.tv_time.setText("推荐于  " + TimeUtils.getTimeDay(mustReadInfo.recommendTime));
		viewHolder.divider.setVisibility(View.VISIBLE);
		// Only the last row drops its divider; with 4 entries getCount() - 1 is 3, so only
		// position 3 hides it.
		if (position == getCount() - 1) {
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.divider2.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Child views are found once at inflate time and reused on later binds.
	 */
	public class ViewHolder {
		public CircleImageView iv_avater;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_recommentpepdes;
		public View divider;
		public View divider2;
	}
}
