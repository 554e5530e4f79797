/*
 * Binds ContactInfo.Data.Contact entries into recycled list rows. Each row shows name, department,
 * position, head picture and a role icon derived from the contact's bizRoleCode. A first-read time
 * is shown when it is non-zero, a head tap opens the colleague detail callback, and the divider is
 * hidden on the last row. The ViewHolder is kept as the row view's tag so lookups happen only at
 * inflation.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.ContactInfo;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.views.CircleImageView;

import java.util.List;

public class MyRecommendRecordAdapter extends BaseAdapter<ContactInfo.Data.Contact> {
	private Context context;
	private ViewHolder holder;
	String mId;
	boolean isSelf ;
	String userId;
	String userLoginId;


	public MyRecommendRecordAdapter(Context context, boolean isSelf,String userId) {
		super(context);
		this.context = context;
		this.isSelf = isSelf;
		this.userId = userId;
		// The logged-in user's id is read once from UserInfo when the adapter is built.
		userLoginId = UserInfo.getInstance(context).getId();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_layout_my_recommend, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.icon_manage = (ImageView)convertView.findViewById(R.id.icon_manage);
			holder.leader_dep = (TextView) convertView.findViewById(R.id.leader_dep);
			holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
			holder.ll_concern = (LinearLayout) convertView.findViewById(R.id.ll_concern);
			holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
			holder.head_icon = (CircleImageView)convertView.findViewById(R.id.head_icon);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ContactInfo.Data.Contact userInfo = getItem(position);
		if(userInfo!=null){
			holder.leader_dep.setText(userInfo.orgName);

			holder.tv_name.setText(userInfo.name);
			holder.tv_position.setText(userInfo.title);
			// The raw bizRoleCode is first turned into a list of codes, which showIcon uses to
			// pick the role icon.
			List<String> bizRoleCode = CommonUtils.getBizRoleCode(userInfo.bizRoleCode);
			ImageUtils.showHeadPic(holder.head_icon, userInfo.pic);
			CommonUtils.showIcon(holder.icon_manage,bizRoleCode);

			// A firstReadTime of 0 means no read time, so the whole read-time block is hidden; any
			// other value is formatted by TimeUtils.getTimeDay.
			if (0 == userInfo.firstReadTime){
				holder.ll_concern.setVisibility(View.GONE);
			}else {
				holder.ll_concern.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_time.setText(TimeUtils.getTimeDay(userInfo.firstReadTime));
			}

			holder.head_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {


					// The colleague callback is static on QAHomeActivity and is only called when
					// it has been set; it gets the contact's userId and picture.
					if (QAHomeActivity.callBackInterface != null) {
						QAHomeActivity.callBackInterface.callColleagueDetail(userInfo.userId,userInfo.pic);
					}


				}
			});
			// The divider is shown again first because recycled views may have hidden it; with 4
			// items only position 3 hides it.
			holder.line.setVisibility(View.VISIBLE);
			if (position == getCount() -1){
				holder.line.setVisibility(View.GONE);
			}
		}


		return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
		public ImageView icon_manage;
		TextView leader_dep;
		TextView tv_position;
		LinearLayout ll_concern;
		ImageView iv_edit;
		CircleImageView head_icon;
		TextView tv_time;
		View line;
	}



}
