/*
 * Shows one colleague's profile (department, position, phone) and offers call and SMS actions.
 * onCreateView builds the dialog, inflates the layout, binds views, wires clicks and then loads
 * the contact in initData. The contact comes from the "peopledes" argument or, if there are no
 * arguments, from a CompanyContactDao lookup by the activity's "id" extra. The contact's hidePhone
 * flag decides whether the number is shown in full or cut to its first six characters, masked,
 * with a lock icon. The contact's senior flag hides the phone row.
 */
package com.bellalia.dgroupdoctorcompany.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.utils.UmengUtils;

public class ColleagueInfoFragment extends BaseFragment implements View.OnClickListener {

	private ImageView mIvMessagesend;
	private ImageView mIvPhonecall;
	private TextView mTvMail;
	private ScrollView mScollview;
	private RelativeLayout mRlSex;
	private TextView mTvSexdes;
	private TextView mTvSex;
	private RelativeLayout mRlNum;
	private TextView mTvNumdes;
	private TextView mTvNum;
	private RelativeLayout mRlDepart;
	private TextView mTvDepartdes;
	private TextView mTvDepart;
	private RelativeLayout mRlPosition;
	private TextView mTvPositiondes;
	private TextView mTvPosition;
	private RelativeLayout mRlPhone;
	private TextView mTvPhonedes;
    private TextView mTvPhone;
	private RelativeLayout mRlMail;
	private TextView mTvMaildes;
	/**
	 * Intent extra key read in initData for the user id used in the database lookup.
	 */
	public static final String USER_ID="id";
	private String mId;
	
	private View mRootView;
	/**
	 * Contact shown by this screen; may stay null, and every reader except sendMessage checks for
	 * that.
	 */
	private CompanyContactListEntity entity;
	private LinearLayout mLlSex;
	private LinearLayout mLlNum;
	private LinearLayout mLlDepart;
	private LinearLayout mLlPosition;
	private LinearLayout mLlPhone;
	private LinearLayout mLlMail;
	private ImageView mIvLock;
	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		initProgressDialog();
		mRootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_colleague_info, null);
		// Clicks on the root reach onClick but match no case, so they do nothing.
		mRootView.setOnClickListener(this);
		// The view fields must be bound before initListener and initData use them.
		assignViews(mRootView);
		initListener();
		// initData must come after initListener: setOnClickListener makes a view clickable again,
		// which would undo initData's setClickable(false) on the message icon.
		initData();
		return mRootView;
	}

	private void assignViews(View rootView) {
		mLlSex = (LinearLayout) rootView.findViewById(R.id.ll_sex);
		mRlSex = (RelativeLayout) rootView.findViewById(R.id.rl_sex);
		mTvSexdes = (TextView) rootView.findViewById(R.id.tv_sexdes);
		mTvSex = (TextView) rootView.findViewById(R.id.tv_sex);
		mLlNum = (LinearLayout) rootView.findViewById(R.id.ll_num);
		mRlNum = (RelativeLayout) rootView.findViewById(R.id.rl_num);
		mTvNumdes = (TextView) rootView.findViewById(R.id.tv_numdes);
		mTvNum = (TextView) rootView.findViewById(R.id.tv_num);
		mLlDepart = (LinearLayout) rootView.findViewById(R.id.ll_depart);
		mRlDepart = (RelativeLayout) rootView.findViewById(R.id.rl_depart);
		mTvDepartdes = (TextView) rootView.findViewById(R.id.tv_departdes);
		mTvDepart = (TextView) rootView.findViewById(R.id.tv_depart);
		mLlPosition = (LinearLayout) rootView.findViewById(R.id.ll_position);
		mRlPosition = (RelativeLayout) rootView.findViewById(R.id.rl_position);
		mTvPositiondes = (TextView) rootView.findViewById(R.id.tv_positiondes);
		mTvPosition = (TextView) rootView.findViewById(R.id.tv_position);
		mLlPhone = (LinearLayout) rootView.findViewById(R.id.ll_phone);
		mRlPhone = (RelativeLayout) rootView.findViewById(R.id.rl_phone);
		mTvPhonedes = (TextView) rootView.findViewById(R.id.tv_phonedes);
		mIvLock = (ImageView) rootView.findViewById(R.id.iv_lock);
		mTvPhone = (TextView) rootView.findViewById(R.id.tv_phone);	
		mIvMessagesend = (ImageView) rootView.findViewById(R.id.iv_messagesend);	
		mIvPhonecall = (ImageView) rootView.findViewById(R.id.iv_phonecall);
		mLlMail = (LinearLayout) rootView.findViewById(R.id.ll_mail);
		mRlMail = (RelativeLayout) rootView.findViewById(R.id.rl_mail);
		mTvMaildes = (TextView) rootView.findViewById(R.id.tv_maildes);
		mTvMail = (TextView) rootView.findViewById(R.id.tv_mail);
		
	}

	private void initListener() {
		mLlPhone.setOnClickListener(this);
		mIvMessagesend.setOnClickListener(this);
		mIvPhonecall.setOnClickListener(this);
	}

	private void initData() {
		
		// The id is taken only when the extra is present, so an earlier mId is never set to null.
		if (mActivity.getIntent().getStringExtra(USER_ID)!=null){
			mId = mActivity.getIntent().getStringExtra(USER_ID);
		}
		Bundle arguments = getArguments();
		// A non-null arguments bundle wins even if it holds no "peopledes" entry, and then the
		// database is not queried.
		if(arguments!=null){
			entity = (CompanyContactListEntity) arguments.getSerializable("peopledes");
		}else  if(!TextUtils.isEmpty(mId)){
			CompanyContactDao companyContactDao = new CompanyContactDao(mActivity);
			entity = companyContactDao.queryByUserId(mId);
		}
		// senior == 1 hides the whole phone row; the masking below still runs.
		if (entity!=null && entity.senior==1){
			mLlPhone.setVisibility(View.GONE);
		}
		// Only hidePhone == 2 shows the number in full. Any other value, or a null contact, masks
		// it and hides the SMS icon.
		if (entity!=null && entity.hidePhone==2){
			mIvLock.setVisibility(View.GONE);
		}else{
			hidPhone();
			mIvMessagesend.setVisibility(View.INVISIBLE);
			mIvMessagesend.setClickable(false);
		}
		if (entity!=null){
			mTvDepart.setText(entity.department);
			mTvPosition.setText(entity.position);
			// This is the complement of hidPhone's condition. With "13800001234" and hidePhone 1,
			// this is skipped and hidPhone's six-character prefix stays. With "12345" it is set
			// here, since hidPhone only writes numbers of 6 or more characters.
			if (entity.hidePhone==2 || TextUtils.isEmpty(entity.telephone) || entity.telephone.length()<6){
				mTvPhone.setText(entity.telephone);
			}
		}	
	}

	/**
	 * Switches the phone text to password-style rendering, writes the first six characters of
	 * numbers at least that long, and shows the lock icon.
	 */
	private void hidPhone() {
		mTvPhone.setInputType(InputType.TYPE_CLASS_TEXT |
				InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置输入框为密码型
		if (entity!=null){
			if (!TextUtils.isEmpty(entity.telephone) && entity.telephone.length()>=6){
				mTvPhone.setText(entity.telephone.substring(0,6));
			}
		}
		mIvLock.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Does nothing without a contact; otherwise logs two analytics events and starts a direct
	 * call.
	 */
	void callPhone() {
		if (entity == null){
			return;
		}
		UmengUtils.UmengEvent(mActivity, "40101_call");
		// ACTION_CALL dials at once instead of opening the dialer, using the full number even when
		// the screen shows it masked.
		Intent myIntentDial = new Intent("android.intent.action.CALL",Uri.parse("tel:"+entity.telephone));
		UmengUtils.UmengEvent(mActivity, UmengUtils.ContactFindConstruct(32), 0, "ContactFind");
		startActivity(myIntentDial);
	}

	/**
	 * Reads entity.telephone without a null check. The icon is only visible and clickable when
	 * hidePhone == 2, which requires a non-null contact.
	 */
	void sendMessage() {
		UmengUtils.UmengEvent(mActivity, UmengUtils.ContactFindConstruct(31), 0, "ContactFind");
		Uri uri = Uri.parse("smsto:"+entity.telephone);  
		UmengUtils.UmengEvent(mActivity, "40101_SMS");
		Intent sendIntent = new Intent( Intent.ACTION_SENDTO, uri );   
		// The SMS body is empty, so the messaging app opens with only the recipient filled in.
		sendIntent.putExtra("sms_body", "");   
		startActivity( sendIntent );   
		
	}
	/**
	 * mDialog cannot be dismissed by tapping outside it; this method only builds it and does not
	 * show it.
	 */
	private void initProgressDialog() {
		mDialog = new ProgressDialog(mActivity,R.style.IMDialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage("正在加载");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iv_phonecall:
			callPhone();
			break;
		case R.id.iv_messagesend:
			sendMessage();
			break;
		}
	}
	
	

}
