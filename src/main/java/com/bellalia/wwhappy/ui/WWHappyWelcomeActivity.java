/*
 * Loads one activity's details by the "wwhappy_id" extra and picks the fragment for the content
 * area: a WWHappyDetailFragment when the user has signed up and status is "2" or "3", otherwise a
 * reused WWHappyWelcomeFragment given the data. The request callback also shows the toolbar,
 * dismisses the progress dialog, stops the welcome fragment's refresh and sets the slogan. Back
 * handling can be switched off from outside with setBackPressEnable.
 */
package com.bellalia.wwhappy.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.StatusBarUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.data.HappyActDetailResponse;
import com.bellalia.wwhappy.utils.HappyConstants;
import com.bellalia.wwhappy.utils.HappyNavBarUtil;
import com.bellalia.wwhappy.widget.WWHappyBackAnimView;

/**
 * 活动界面
 */
public class WWHappyWelcomeActivity extends BellaLiaBaseActivity implements View.OnClickListener{

	private TextView sponsorText;
	private ImageView btnBack;
	private String mWWHappyId;

	private WWHappyWelcomeFragment mWelcomeFragment;
	private FragmentManager mFragmentManager;
	private WWHappyBackAnimView mBackAnimView;
	/**
	 * Last detail data that came back non-null; null until the first such response.
	 */
	private HappyActDetailResponse.Data mDetailData;

	public HappyActDetailResponse.Data getDetailData() {
		return mDetailData;
	}

	/**
	 * The system back key and the toolbar back button both go through onBackPressed, so false
	 * blocks both.
	 */
	private boolean enableBackPress = true;
	public void setBackPressEnable(boolean enable) {
		enableBackPress = enable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wwh_activity_happy_welcome);
		StatusBarUtil.transparentStatusBar(this);

		initView();
		mWWHappyId = getIntent().getStringExtra("wwhappy_id");
		ProgressDialogUtil.show(mDialog);
		requestDetailData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The navigation bar is hidden again on each resume and focus change; an exception
			// from the helper is printed and otherwise ignored.
			if (HappyNavBarUtil.hasNavBar(this)) HappyNavBarUtil.hideBottomUIMenu(this);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try {
			if (HappyNavBarUtil.hasNavBar(this)) HappyNavBarUtil.hideBottomUIMenu(this);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isStatusBarCustomizeEnable() {
		return false;
	}

	private void initView() {
		mFragmentManager = getSupportFragmentManager();
		sponsorText = (TextView) findViewById(R.id.sponsorText);
		btnBack = (ImageView) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(this);

		mBackAnimView = (WWHappyBackAnimView) findViewById(R.id.happy_bg_anim_view);
		mBackAnimView.startAllAnimation();
	}

	void requestDetailData() {
		QuiclyHttpUtils.createMap().get()
				.put("actId", mWWHappyId)
				.request(HappyConstants.getUrlHappyDetail(), HappyActDetailResponse.class, new QuiclyHttpUtils.Callback<HappyActDetailResponse>() {
					@Override
					public void call(boolean isSuccess, HappyActDetailResponse resultData, String resultStr) {
						// Shown on every response, failed ones included; setupDetailFragment hides
						// it again when that fragment is chosen.
						findViewById(R.id.toolBar).setVisibility(View.VISIBLE);
						ProgressDialogUtil.dismiss(mDialog);
						if (mWelcomeFragment != null) {
							mWelcomeFragment.stopRefresh();
						}
						if(resultData == null ) {
							ToastUtil.showToast(WWHappyWelcomeActivity.this.getApplication(), "请求失败!");
						} else {
							if (resultData.data == null) {
								ToastUtil.showToast(WWHappyWelcomeActivity.this.getApplication(), resultData.getResultMsg());
							} else {
								if (TextUtils.isEmpty(resultData.data.slogan)) {
									sponsorText.setVisibility(View.GONE);
								} else {
									sponsorText.setText(resultData.data.slogan);
									sponsorText.setVisibility(View.VISIBLE);
								}
								refreshUIByStatus(resultData.data);
								// Assigned after refreshUIByStatus, so anything reading
								// getDetailData() during that call sees the previous value, null
								// on the first load.
								mDetailData = resultData.data;
							}
						}
					}
				});
	}

	private void setWelcomeFragment(HappyActDetailResponse.Data resultData) {
		// One welcome fragment is reused across responses; its data is refreshed each time, and it
		// is swapped in only when not visible, so a reload does not add it again.
		if (mWelcomeFragment == null) {
			mWelcomeFragment = WWHappyWelcomeFragment.newInstance(mWWHappyId);
		}
		mWelcomeFragment.setDetailData(resultData);
		if (!mWelcomeFragment.isVisible()) {
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.replace(R.id.fragment_content, mWelcomeFragment);
			// commitAllowingStateLoss does not throw if the response arrives after the activity's
			// state was saved.
			transaction.commitAllowingStateLoss();
		}
	}

	private void refreshUIByStatus(HappyActDetailResponse.Data resultData) {
		// Any hasSignUp other than "0", null included, counts as signed up; e.g. "1" with status
		// "2" gives the detail fragment, "1" with status "1" the welcome fragment.
		if (!"0".equals(resultData.hasSignUp)) {
			// 已参加
			if ("3".equals(resultData.status) || "2".equals(resultData.status))
			{
				setupDetailFragment();
			} else {
				setWelcomeFragment(resultData);
			}
		} else {
			setWelcomeFragment(resultData);
		}
	}

	/**
	 * Builds a new detail fragment on each call and hides the toolbar; no data is handed to the
	 * fragment here.
	 */
	public void setupDetailFragment() {
		findViewById(R.id.toolBar).setVisibility(View.GONE);
		WWHappyDetailFragment detailFragment = new WWHappyDetailFragment();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_content, detailFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (enableBackPress) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBackAnimView.clearAllAnimation();
	}
}
