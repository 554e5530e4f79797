/*
 * Lets the user reward a creator with points. It shows the creator's avatar, name and
 * organisation/title, fills a grid with preset amounts read from the comma-separated "plays"
 * preference, and loads the user's point balance and the existing reward records. The amount to
 * send is kept in mCount, set either by tapping a grid item or by typing into integral_edit;
 * isSelect records which source is current so the confirm button's enabled state stays consistent.
 * Each request code is passed to request and then handled by code in doInBackground and in
 * onSuccess or onFailure. After a successful reward a dialog shows for two seconds, a refresh
 * event is posted depending on "from", and the activity returns RESULT_OK and finishes.
 */
package com.bellalia.qa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.IntegralPackageAdapter;
import com.bellalia.qa.model.BalanceResponse;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.RewardDetailResponse;
import com.bellalia.qa.model.RewardRankResponse;
import com.bellalia.qa.model.WxtReward;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.utils.PointUtils;
import com.bellalia.qa.utils.PreferencesManager;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.HeadImageLayout;
import com.bellalia.qa.views.SangPointDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**    
 * 积分打赏
 */
public class IntegralRewardActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request codes passed to request(); doInBackground and onSuccess/onFailure switch on the same
	 * values, so a new request needs a case in each.
	 */
	private final int GET_POINT_BALANCE = 9001;
	private final int GET_REWARD_RANK = 9005;
	private final int GET_REWARD_REWARD = 9006;
	private final static int GET_REWARD_DATA= 9007;

	private CircleImageView user_avater;
	private ImageView icon_manage;
	private TextView user_name;
	private TextView user_title;
	/**
	 * Intent extra keys under which callers pass the app id and order id that the "wxt" reward
	 * call sends along.
	 */
	public static final String appIdFlag = "appId";
	public static final String oderIdFlag = "oderId";


	private HeadImageLayout rewardgridview;
	private TextView sang_count;
	private ClearEditText integral_edit;
	private NoScrollerGridView integral_gridview;
	private TextView tv_integral;
	private Button btn_confirm;
	private LinearLayout reward_rank_lay;

	private IntegralPackageAdapter mAdapter;
	private CreaterModel mCreator;
	private String mType;
	private String mTopicId;
	/**
	 * Page number and size for the rank request; the reward-data request reuses pageNo but asks
	 * for a fixed 40 records.
	 */
	private int pageNo = 0;
	private int pageSize = 6;
	private int mIntegral = 0;
	/**
	 * Amount to reward as text, taken from the tapped preset or the typed value; stays "" until
	 * one of them is chosen.
	 */
	private String mCount = "";
	private String mFrom = "";
	/**
	 * True when the current amount came from the grid, letting the text watcher keep the button
	 * enabled when the edit box is emptied.
	 */
	private boolean isSelect;
	
	String appID;
	String orderID ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_reward);
		initView();
	}

	private void initView() {
		tv_title.setText("积分打赏");
		user_avater = (CircleImageView) getViewById(R.id.user_avater);
		icon_manage = (ImageView) getViewById(R.id.icon_manage);

		user_name = (TextView) getViewById(R.id.user_name);
		user_title = (TextView) getViewById(R.id.user_title);
		rewardgridview = (HeadImageLayout) getViewById(R.id.rewardgridview);
		sang_count = (TextView) getViewById(R.id.sang_count);
		integral_edit = (ClearEditText) getViewById(R.id.integral_edit);
		if (getIntent().getStringExtra("from") != null)
			mFrom = getIntent().getStringExtra("from");
		
		integral_edit.addTextChangedListener(watcherIntegral);
		integral_gridview = (NoScrollerGridView) getViewById(R.id.integral_gridview);
		integral_gridview.setOnItemClickListener(this);
		tv_integral = (TextView) getViewById(R.id.tv_integral);
		btn_confirm = (Button) getViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		
		orderID = getIntent().getStringExtra(oderIdFlag);
		appID = getIntent().getStringExtra(appIdFlag);

		mAdapter = new IntegralPackageAdapter(this);
		integral_gridview.setAdapter(mAdapter);
		// Each comma-separated entry of the stored string becomes one preset cell, e.g.
		// "10,50,100" gives three choices.
		String pointStr = PreferencesManager.getInstance(this).get("plays");
		String listArray[] =pointStr.split(",");
		mAdapter.addData(Arrays.asList(listArray));
		mAdapter.notifyDataSetChanged();
		mCreator = (CreaterModel) getIntent().getSerializableExtra("userModel");
		mType = getIntent().getStringExtra("type");
		mTopicId = getIntent().getStringExtra("topicId");
		int defaultImg = R.drawable.icon_default_head;
		user_avater.setOnClickListener(this);
		user_name.setOnClickListener(this);
		String imgUrl = mCreator.getHeadPic();
		ImageUtils.showHeadPic(user_avater,imgUrl);
		CommonUtils.showIcon(mCreator, icon_manage);

		user_name.setText(mCreator.getUsername());
					// Builds the subtitle: organisation and title joined as "org-title" when both
					// exist, otherwise whichever one is set, or empty text when neither is.
					String des = "";
					if (TextUtils.isEmpty(mCreator.getTitle())) {
						if (TextUtils.isEmpty(mCreator.getOrgName())){
							
						}else {
							des = mCreator.getOrgName();
						}
						
					} else {
						if (TextUtils.isEmpty(mCreator.getOrgName())){
							des = mCreator.getTitle();
						}else {
							des = mCreator.getOrgName()+"-"+mCreator.getTitle();
						}
						
					}
					user_title.setText(des);

		reward_rank_lay = (LinearLayout) getViewById(R.id.reward_rank_lay);
		reward_rank_lay.setOnClickListener(this);
		// Both requests start while the one loading dialog is shown; whichever response arrives
		// first dismisses it.
		hideKeyBoard();
		mDialog.show();
		request(GET_POINT_BALANCE);
		
		request(GET_REWARD_DATA);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		// Confirm needs either typed text or a tapped preset; typed text is checked first because
		// the watcher copies it into mCount.
		if (viewId == R.id.btn_confirm) {
			// 打赏多少积分，在这里使用
			if (TextUtils.isEmpty(integral_edit.getText().toString())
					&& mCount.equals("")) {
				ToastUtil.showToast(this, "请选择打赏积分");
			} else {
				if (!TextUtils.isEmpty(integral_edit.getText().toString())) {
					// Only zero gets its own message; any other input is left to the server.
					if (integral_edit.getText().toString().matches("0+")) {
						ToastUtil.showToast(this, "请输入≥1积分");
						return;
					}
				}
				mDialog.show();
				request(GET_REWARD_REWARD);
			}
		} else if (viewId == R.id.reward_rank_lay) {
			Intent rankIntent = new Intent(this, RewardListActivity.class);
			rankIntent.putExtra("type", mType);
			rankIntent.putExtra("id", mTopicId);
			startActivity(rankIntent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The edit box is cleared before the button is enabled: clearing fires the watcher while
		// isSelect still holds its old value, which can disable the button, so enabling has to
		// come afterwards.
		mAdapter.setSeclection(position);
		mAdapter.notifyDataSetChanged();
		integral_edit.setText("");
		btn_confirm.setBackgroundResource(R.drawable.corner_blue_bg);
		btn_confirm.setEnabled(true);
		// mCount is set after setText("") so the watcher's empty-text branch, which leaves mCount
		// alone, cannot overwrite the preset.
		mCount = mAdapter.getDataSet().get(position);
		isSelect = true;
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		switch (requestCode) {
		case GET_POINT_BALANCE:
			return mAction.getPointBalance();
		case GET_REWARD_RANK:
			return mAction.getRewardRank(mTopicId, mType, pageNo, pageSize);
		case GET_REWARD_REWARD:
			// Callers that pass "wxt" as "from" reward the creator's user id with the order and
			// app ids; all other callers reward by topic id and type.
			if("wxt".equals(mFrom)){
				return mAction.getRewardReward(mCreator.getUserId(), mCount,orderID,appID);
			}
			return mAction.getRewardReward(mTopicId, mType, mCount);
		case GET_REWARD_DATA:
			return mAction.getRewardData(mTopicId,pageNo,40);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case GET_POINT_BALANCE:
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				BalanceResponse res = (BalanceResponse) result;
				if (res.isSuccess()) {
					mIntegral = res.getData().getBalance();
					tv_integral.setText(getString(R.string.available_integral,
							mIntegral));
				} else {
					ToastUtil.showToast(this, res.getResultMsg());
				}
			}

			break;
		case GET_REWARD_RANK:
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				RewardRankResponse res = (RewardRankResponse) result;
				if (res.isSuccess()) {
					List<CreaterModel> mDatas = res.getData().getPageData();
					/*
					 * 没有打赏记录时隐藏打赏排行
					 * */
					if (mDatas!=null&&mDatas.size()<=0){
						reward_rank_lay.setVisibility(View.GONE);
					}
				} else {
					ToastUtil.showToast(this, res.getResultMsg());
				}

			}
			break;
		case GET_REWARD_REWARD:
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				boolean b = false;
				String errdesc="";
				// Two response shapes are accepted: a WxtReward counts as successful when
				// data.resultCode is "SUCCESS", and a BaseResponse when isSuccess() is true; in
				// each case the error text to toast is taken from that response.
				if (result instanceof WxtReward){
					WxtReward res = (WxtReward) result;
					if (res.data !=null&&res.data.resultCode.equals("SUCCESS")){
						b = true;
					}
					if (res.data !=null){
						errdesc=res.data.errCodeDesc;
					}
				}else if (result instanceof BaseResponse){
					BaseResponse res = (BaseResponse) result;
					if (res.isSuccess()) {
						b = true;
					}else if (res != null ) {
						errdesc=res.getResultMsg();
					}
				}
				if (b) {

					ToastUtil.showToast(this, "打赏成功");
					final SangPointDialog dialog=new SangPointDialog(this);
					dialog.show();
					// The confirmation dialog stays up for 2000 ms, after which the callers are
					// notified and the activity closes.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// "all" and "reward" each post their own refresh event; any other
							// value of "from", including the default "", posts nothing.
							if (mFrom.equals("all")){
								EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ALL_SANG));
							}else if (mFrom.equals("reward")){
								EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_REWARD_SANG));
							}
							QaEvent integralRewardEvent=new QaEvent();
							Intent intent=new Intent();
							// An empty intent with RESULT_OK tells a caller that started this for
							// a result that the reward went through.
							setResult(RESULT_OK,intent);
							finish();
						}
					},2000);
				} else {
					ToastUtil.showToast(this, errdesc);
				}
			}
			break;
		case GET_REWARD_DATA:
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result instanceof  RewardDetailResponse){
				RewardDetailResponse data = (RewardDetailResponse) result;
				if (data.isSuccess()&&data.data!=null){
					showSangImage(data);
				}
			}
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		switch (requestCode) {
		case GET_POINT_BALANCE:
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		case GET_REWARD_RANK:
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		case GET_REWARD_REWARD:
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;

		}
	}

	/**
	 * Keeps the typed amount and the grid mutually exclusive: typing clears the grid selection and
	 * takes over mCount, and an empty box leaves the button enabled only if a preset is still
	 * selected.
	 */
	TextWatcher watcherIntegral = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String integral_str = integral_edit.getText().toString();
			if (!TextUtils.isEmpty(integral_str)) {
				btn_confirm.setBackgroundResource(R.drawable.corner_blue_bg);
				btn_confirm.setEnabled(true);
				// Passing -1 to the adapter deselects every grid cell, so only the typed amount is
				// shown as active.
				mAdapter.setSeclection(-1);
				mAdapter.notifyDataSetChanged();
				mCount = integral_str;
				isSelect = false;
			} else {
				if (!isSelect) {
					btn_confirm.setBackgroundResource(R.drawable.corner_light_blue_bg);
					btn_confirm.setEnabled(false);
				} else {
					btn_confirm.setBackgroundResource(R.drawable.corner_blue_bg);
					btn_confirm.setEnabled(true);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Drops focus from the amount box and hides the soft keyboard, so the screen opens without the
	 * keyboard covering the presets.
	 */
	private void hideKeyBoard() {
		//点击打赏，移走输入键盘
		integral_edit.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(integral_edit.getWindowToken(), 0);
	}
	/**
	 * 头像展示
	 * @param bean
	 */
	private void  showSangImage(RewardDetailResponse bean){
		// Shows at most five avatars of the returned records; e.g. with 8 records, the avatars of
		// records 0 to 4 are used.
		int personSize=bean.data.pageData.size();
		if (personSize>0){
			ArrayList<String> pics=new ArrayList<>();
			reward_rank_lay.setVisibility(View.VISIBLE);
			int max=personSize;
			String sv="";
			sang_count.setVisibility(View.VISIBLE);
			if (personSize>5){
				 max=5;
				 sv="等"+bean.data.total+"人已打赏";
			}else {
				sv=personSize+"人已打赏";
			}
			if (personSize>5){
				max=5;
			}
			for (int i=0;i<max;i++){
				RewardDetailResponse.DataBean.PageDataBean dataBean=bean.data.pageData.get(i);
				pics.add(dataBean.avatar);
			}
			int point=0;
			for (int i=0;i<bean.data.pageData.size();i++){
				RewardDetailResponse.DataBean.PageDataBean dataBean=bean.data.pageData.get(i);
				point=point+dataBean.integral;
			}
			sv=sv+point+"积分";
			// The reward count line is filled by PointUtils from the response's allTotal and
			// allReward.
			PointUtils.showPoint(sang_count,bean.data.allTotal,bean.data.allReward);
			// Reversing puts the fifth collected avatar first, e.g. [a,b,c,d,e] is shown as
			// [e,d,c,b,a].
			Collections.reverse(pics);
			rewardgridview.setImageList(pics);
		}else {
			reward_rank_lay.setVisibility(View.GONE);
		}
	}
}
