/*
 * Shows one doctor's profile (hospital, title, department and skill) inside a host activity.
 * onCreateView prepares a progress dialog, inflates the layout, binds the views, attaches the
 * scroll listener and then loads the data, in that order. The doctor comes from the fragment
 * arguments when there are any; otherwise it is looked up in the local database by the id extra on
 * the activity's intent. Details are shown only for a doctor marked as a friend; in any other case
 * the colleague-not-friend panel is shown instead.
 */
package com.bellalia.dgroupdoctorcompany.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;

public class DoctorInfoFragment extends BaseFragment implements View.OnClickListener {

	public static final String USER_ID = "id"; // 默认id

	private View mRootView; // 布局文件View

	/**
	 * Starts true and is recomputed on every touch of the scroll view, so scrolling after the last
	 * touch event is not reflected until the next touch.
	 */
	private boolean mIsTop = true;
	private String mId; // 医生ID.

	private LinearLayout mInfoData;
	private LinearLayout mLlSex;
	private RelativeLayout mRlHospital;
	private TextView mTvHospital;
	private TextView mTvHospitalDes;
	private LinearLayout mLlCompany;
	private RelativeLayout mRlPart;
	private TextView mTvPartdes;
	private TextView mTvPart;
	private LinearLayout mLlPosition;
	private RelativeLayout mRlPosition;
	private TextView mTvPositiondes;
	private TextView mTvPosition;
	private LinearLayout mLlPhone;
	private RelativeLayout mRlPhone;
	private TextView mTvPhonedes;
	private TextView mTvPhone;
	private ImageView mIvMessagesend;
	private ImageView mIvPhonecall;
	private LinearLayout mLlGoodat;
	private RelativeLayout mRlGoodat;
	private TextView mTvGoodatdes;
	private TextView mTvGoodat;
	private LinearLayout mColleagueNotFriend;
	private TextView mColleagueNotFriendText;
	private Doctor entity;
	private ScrollView mDoctorDetailScrollview;

	/**
	 * Must run before initListener and initData, because both dereference these fields.
	 */
	private void assignViews(View rootView) {
		mInfoData = (LinearLayout) rootView.findViewById(R.id.info_data);
		mLlSex = (LinearLayout) rootView.findViewById(R.id.ll_sex);
		mRlHospital = (RelativeLayout) rootView.findViewById(R.id.rl_hospital);
		mTvHospital = (TextView) rootView.findViewById(R.id.tv_hospital);
		mTvHospitalDes = (TextView) rootView.findViewById(R.id.tv_hospital_des);
		mLlCompany = (LinearLayout) rootView.findViewById(R.id.ll_company);
		mRlPart = (RelativeLayout) rootView.findViewById(R.id.rl_part);
		mTvPartdes = (TextView) rootView.findViewById(R.id.tv_partdes);
		mTvPart = (TextView) rootView.findViewById(R.id.tv_part);
		mLlPosition = (LinearLayout) rootView.findViewById(R.id.ll_position);
		mRlPosition = (RelativeLayout) rootView.findViewById(R.id.rl_position);
		mTvPositiondes = (TextView) rootView.findViewById(R.id.tv_positiondes);
		mTvPosition = (TextView) rootView.findViewById(R.id.tv_position);
		mLlPhone = (LinearLayout) rootView.findViewById(R.id.ll_phone);
		mRlPhone = (RelativeLayout) rootView.findViewById(R.id.rl_phone);
		mTvPhonedes = (TextView) rootView.findViewById(R.id.tv_phonedes);
		mTvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
		mIvMessagesend = (ImageView) rootView.findViewById(R.id.iv_messagesend);
		mIvPhonecall = (ImageView) rootView.findViewById(R.id.iv_phonecall);
		mLlGoodat = (LinearLayout) rootView.findViewById(R.id.ll_goodat);
		mRlGoodat = (RelativeLayout) rootView.findViewById(R.id.rl_goodat);
		mTvGoodatdes = (TextView) rootView.findViewById(R.id.tv_goodatdes);
		mTvGoodat = (TextView) rootView.findViewById(R.id.tv_goodat);
		mColleagueNotFriend = (LinearLayout) rootView.findViewById(R.id.colleague_not_friend);
		mColleagueNotFriendText = (TextView) rootView.findViewById(R.id.colleague_not_friend_text);
		mDoctorDetailScrollview = (ScrollView) rootView.findViewById(R.id.doctor_detail_scrollview);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		initProgressDialog();
		// Inflating with a null parent means the root's XML layout parameters are not resolved
		// against the container.
		mRootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_doctor_info, null);
		// Registering a click listener makes the root clickable, so taps on empty areas are
		// consumed here.
		mRootView.setOnClickListener(this);
		assignViews(mRootView);
		initListener();
		initData();
		return mRootView;
	}

	public boolean isTop() {
		return mIsTop;
	}

	private void initListener() {
		mDoctorDetailScrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event to the ScrollView, so it still scrolls
				// normally.
				mIsTop = mDoctorDetailScrollview.getScrollY() == 0 ? true : false;
				return false;
			}
		});
	}

	private void initData() {
		// The id is copied only when the extra is present; otherwise mId stays null and no
		// database lookup can happen.
		if (mActivity.getIntent().getStringExtra(USER_ID) != null) {
			mId = mActivity.getIntent().getStringExtra(USER_ID);
		}

		Bundle bundle = getArguments();
		// Arguments take priority: when a bundle exists, the database is never queried, even if an
		// id is available. A bundle without "doctordetail" leaves entity null, which leads to the
		// not-friend panel.
		if (bundle != null) {
			entity = (Doctor) bundle.getSerializable("doctordetail");
		} else {
			if (!TextUtils.isEmpty(mId)) {
				DoctorDao dao = new DoctorDao(mActivity);
				entity = dao.queryDoctorByUserId(mId);		// 根据ID查找医生详情。
			}
		}
		// entity is null when there were no arguments and the id was empty, or when the lookup
		// found nothing; both cases fall to the else branch.
		if (entity != null && entity.isFriend) {
			// 医院.
			if (TextUtils.isEmpty(entity.hospital)) {
				mRlHospital.setVisibility(View.GONE);
			} else {
				mTvHospitalDes.setText(entity.hospital);
			}

			// 职称.
			if (android.text.TextUtils.isEmpty(entity.title)) {
				mLlPosition.setVisibility(View.GONE);
			} else {
				mTvPosition.setText(entity.title);
			}

			// An empty department hides the whole company row, while a present value is written
			// into the part text view.
			if (android.text.TextUtils.isEmpty(entity.departments)) {
				mLlCompany.setVisibility(View.GONE);
			} else {
				mTvPart.setText(entity.departments);
			}

			// 擅长.
			if (android.text.TextUtils.isEmpty(entity.skill)) {
				mLlGoodat.setVisibility(View.GONE);
			} else {
				String skill = entity.skill;
				// Only one leading comma is removed: ",a,b" becomes "a,b", but ",,a" becomes ",a".
				// entity.skill.length() equals skill.length() at this point.
				if (skill.startsWith(",")) {
					skill = skill.substring(1, entity.skill.length());
				}
				mTvGoodat.setText(skill);
			}

			// Each empty field has already hidden its own row; when all four are empty, the shared
			// panel is also shown with an explanatory message.
			if (TextUtils.isEmpty(entity.skill) && TextUtils.isEmpty(entity.departments)
					&& TextUtils.isEmpty(entity.title) && TextUtils.isEmpty(entity.hospital)) {
				noDoctorData();
			}
		} else {
			mColleagueNotFriend.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The dialog is only configured here; nothing in this class shows or dismisses it.
	 */
	private void initProgressDialog() {
		mDialog = new ProgressDialog(mActivity, R.style.IMDialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage("正在加载");
	}

	@Override
	public void onClick(View v) {
		// No ids are matched, so every click falls to the default branch and does nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Reuses the not-friend panel and replaces its text, so the panel's message depends on which
	 * path made it visible.
	 */
	private void noDoctorData() {  //该医生尚未完善信息时
		mColleagueNotFriend.setVisibility(View.VISIBLE);
        mColleagueNotFriendText.setText("该医生尚未完善信息，暂时无法展示");

	}

}
