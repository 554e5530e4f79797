/*
 * Binds each QuestionData entry to a member row showing an avatar, a name joined with title and
 * department, the hospital, and, for type 2, a coin count and a time. Row views are found once per
 * inflated layout and kept in a ViewHolder on the view's tag. A single LoginClick-wrapped listener
 * on the avatar, name, department, position and hospital views opens the entry's department circle
 * home screen when the entry has a department, or otherwise the user's doctor info screen. The
 * display type comes only from the two-argument constructor.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.media.entity.Doctor;
import com.bellalia.common.toolbox.CommonUiTools;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ImageLoaderHelper;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.widget.LoginClick;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MemberAdapter extends BaseAdapter<QuestionData> {

	private ViewHolder holder;
	
	public MemberAdapter(Context mContext) {
		super(mContext);
	}
	
	/**
	 * Type 2 turns on the coin count and the time text in getView.
	 */
	public MemberAdapter(Context mContext, int type) {
		super(mContext);
		this.mType = type;
	}

	/**
	 * Stays 0 when the one-argument constructor is used, so the coin count and time are not filled
	 * in that case.
	 */
	private int mType;

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mutual_item_member_layout, null);
			holder.iv_avater = (CircleImageView)getViewById(convertView, R.id.iv_avater);
			holder.txt_name = (TextView)getViewById(convertView, R.id.txt_name);
			holder.txt_integral = (TextView)getViewById(convertView, R.id.txt_integral);
			holder.txt_position = (TextView)getViewById(convertView, R.id.txt_position);
			holder.txt_dept = (TextView)getViewById(convertView, R.id.txt_dept);
			holder.hospital_txt = (TextView)getViewById(convertView, R.id.hospital_txt);
			holder.txt_time = (TextView)getViewById(convertView, R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same default head image is used for an empty URI, a failed load and the loading
		// placeholder.
		int deafIconRes = R.drawable.ic_default_head;
		final QuestionData mBean = dataSet.get(position);
		// When the entry has no user, none of the row's text, images or listeners are set, so a
		// recycled view keeps what it showed for its previous entry.
		if(mBean.getUser() != null){
			ImageLoaderHelper.getInstance().displayImage(mBean.getUser().getHeadPicFileName(),holder.iv_avater, 
					new DisplayImageOptions.Builder().showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).build(), true);
		
			// A user without a doctor passes empty strings for title and department, so
			// nameJointString gets the name alone with blanks.
			holder.txt_name.setText(CommonUtils.nameJointString(mBean.getUser().getName(), 
					mBean.getUser().getDoctor() == null ? "" : mBean.getUser().getDoctor().getTitle(),
							mBean.getUser().getDoctor() == null ? "" : mBean.getUser().getDoctor().getDepartments()));

			// Position and department are cleared on every bind. Hospital is hidden and cleared when
			// no doctor is present.
			holder.txt_position.setText("");
			holder.txt_dept.setText("");
			// The hospital line is shown only when the doctor has a non-empty hospital; otherwise
			// it is hidden and cleared.
			if(mBean.getUser().getDoctor() != null){
				Doctor doctor = mBean.getUser().getDoctor();
				if (!TextUtils.isEmpty(doctor.getHospital())) {
					holder.hospital_txt.setVisibility(View.VISIBLE);
					holder.hospital_txt.setText(doctor.getHospital());
				}else{
					holder.hospital_txt.setVisibility(View.GONE);
					holder.hospital_txt.setText("");
				}
			}else{
				holder.hospital_txt.setVisibility(View.GONE);
				holder.hospital_txt.setText("");
			}
		
			holder.iv_avater.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Starts the doctor info screen only when jumpToLoginIfNot returns false. The
					// current user's id goes in as ownerId and the row user's id as friendId.
					if(!CommonUiTools.jumpToLoginIfNot(mContext)){
						Intent intent = new Intent();
							intent.setClassName(mContext,"com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
							intent.putExtra("ownerId", JumpHelper.method.getUserId());
							intent.putExtra("friendId", mBean.getUser().getUserId());
						mContext.startActivity(intent);
					}
				}
				
			});
			
			// The count is shown with a coin suffix, for example a count of 5 becomes "5学币", and
			// the creation time is formatted by TimeUtils.
			if(mType == 2){
				holder.txt_integral.setVisibility(View.VISIBLE);
				holder.txt_integral.setText((mBean.getCount()) + "学币");
				holder.txt_time.setText(TimeUtils.mutual_wechat_comment_str(mBean.getCreateTime()));
			}
			
			// The department takes priority: an entry with a deptVO opens the circle home screen
			// with its dept id as extra_id, and an entry without one opens the doctor info screen
			// for the row user.
			LoginClick clickListener = LoginClick.newClick(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(mBean.getDeptVO() != null){
						Intent intent = new Intent();
						intent.setClassName(mContext,"com.bellalia.medicalcircle.activitys.MedicalCircleHomeActivity");
						intent.putExtra("extra_id", mBean.getDeptVO().getDeptId());
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent();
						intent.setClassName(mContext,"com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
							intent.putExtra("ownerId", JumpHelper.method.getUserId());
							intent.putExtra("friendId", mBean.getUser().getUserId());
						mContext.startActivity(intent);
					}
				}
				
			});
			
			// The same listener goes on all five views, so tapping any of them leads to the same
			// screen.
			holder.iv_avater.setOnClickListener(clickListener);
			holder.txt_name.setOnClickListener(clickListener);
			holder.txt_dept.setOnClickListener(clickListener);
			holder.txt_position.setOnClickListener(clickListener);
			holder.hospital_txt.setOnClickListener(clickListener);
		}
		
		return convertView;
	}
	
	/**
	 * Filled once when a row layout is inflated and then reused through the view tag on later
	 * binds.
	 */
	public class ViewHolder{
		CircleImageView iv_avater;
		TextView txt_name;
		TextView txt_integral;
		TextView txt_position;
		TextView txt_dept;
		TextView hospital_txt;
		TextView txt_time;
	}

}
