/*
 * A card showing one doctor's head picture, name, hospital and department line, and a
 * certification badge. Every constructor ends in initView, which inflates the card layout into
 * this view and looks up its children once. setDoctor can then be called again and again to refill
 * the same card.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;

public class HeadListCardView extends RelativeLayout{
	
	private ImageView mIvHeadIcon;
	private TextView mTvName;
	private TextView mTvTitles;
	private TextView mTvHospital;
	private TextView mTvAddFriend;
	private View mView;
	private RelativeLayout mRlWorkFriend;
	private RelativeLayout mRlDoctorFriend;
	private ImageView mIvVariety;
	Context mContext;
	
	public HeadListCardView(Context context) {
		this(context, null);
	}

	public HeadListCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeadListCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context){
		mContext = context;
		mView = View.inflate(context, R.layout.view_head_list_card, this);
		assignViews();
		initListener();
		initData();
	}
	
	/** 赋值给控件 */
	private void assignViews() {
		mRlWorkFriend = (RelativeLayout) findViewById(R.id.rl_work_friend);
		mRlDoctorFriend = (RelativeLayout) findViewById(R.id.rl_doctor_friend);
		mIvHeadIcon = (ImageView) findViewById(R.id.iv_head_icon);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mIvVariety = (ImageView) findViewById(R.id.iv_variety);
		mTvAddFriend = (TextView) findViewById(R.id.tv_add_friend);
		mTvTitles = (TextView) findViewById(R.id.tv_titles);
		mTvHospital = (TextView) findViewById(R.id.tv_hospital);
	}
	
	private void initListener(){
	}
	
	private void initData(){
	}


	/**
	 * Requires a non-null doctor. When both hospital and department are set, the titles line joins
	 * them with " | ", so "A" and "B" give "A | B". If only one is set, it shows that one, and it
	 * is hidden when both are empty. The hospital view always gets the hospital alone.
	 */
	public void setDoctor(Doctor doctor){
		ImageUtils.showHeadPic(mIvHeadIcon, doctor.headPicFileName);
		mTvName.setText(doctor.name);
		String hosdes = "";
		if(!TextUtils.isEmpty(doctor.hospital) && !TextUtils.isEmpty(doctor.departments)){
			hosdes = doctor.hospital + " | " + doctor.departments;
		}else if(!TextUtils.isEmpty(doctor.hospital)){
			hosdes = doctor.hospital;
		}else if(!TextUtils.isEmpty(doctor.departments)){
			hosdes = doctor.departments;
		}
		if(!TextUtils.isEmpty(hosdes)){
			mTvTitles.setText(hosdes);
			mTvTitles.setVisibility(View.VISIBLE);
		}else{
			mTvTitles.setVisibility(View.GONE);
		}
		mTvHospital.setText(doctor.hospital);
		//判断是否是认证用户
		mIvVariety.setVisibility(View.GONE);
		// The badge is hidden just above, so a refilled card doesn't keep an earlier doctor's
		// badge; only status 1 shows it.
		if(doctor.status == 1){
			mIvVariety.setVisibility(View.VISIBLE);
		}
	}
}
