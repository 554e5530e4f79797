/*
 * Shows the user's point balance and today's earnings, above a ViewPager with a point-records tab
 * and a rank tab. onCreate builds the views and tabs and then requests the point summary for the
 * stored enterprise id and the current app user. onSuccess writes the balance and a message with
 * today's value, and an unsuccessful response shows its message as a toast. Tapping the message
 * opens HomeActivity.
 */
package com.bellalia.qa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.PagerSlidingTabStrip;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.adapter.TabPagerAdapter;
import com.bellalia.qa.fragments.PointInfoFragment;
import com.bellalia.qa.fragments.PointRankFragment;
import com.bellalia.qa.model.MyPointResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:个人中心,我的积分详情
 */
public class MyPointInfoActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final int GET_USER_POINT = 1;
	private RelativeLayout common_actionBar;
	private TextView point_tv;
	private TextView point_total_tv;
	private TextView back_btn;
	private TextView common_desc;
	private TextView crown_tv;
	private PointInfoFragment pointInfoFragment;
	private PointRankFragment pointRankFragment;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private TabPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip slidingtab;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_point_info);
		initView();
		initData();
	}

	private void initView() {
		common_actionBar = (RelativeLayout) findViewById(R.id.common_actionBar);
		common_actionBar.setBackgroundColor(getResources().getColor(
				R.color.white));
		point_tv = (TextView) findViewById(R.id.point_tv);
		point_total_tv = (TextView) findViewById(R.id.point_total_tv);
		back_btn = (TextView) findViewById(R.id.back_btn);
		common_desc = (TextView) findViewById(R.id.common_desc);
		slidingtab = (PagerSlidingTabStrip) findViewById(R.id.slidingtab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// One tab a title of pointArray1: the records, then the rank.
		pointInfoFragment = new PointInfoFragment();
		fragmentList.add(pointInfoFragment);
		pointRankFragment = new PointRankFragment();
		fragmentList.add(pointRankFragment);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setTitles(getResources().getStringArray(R.array.pointArray1));
		pagerAdapter.setFragments(fragmentList);
		viewPager.setAdapter(pagerAdapter);
		// The limit equals the fragment count (2), so both tab fragments are kept alive and are
		// not recreated when switching tabs.
		viewPager.setOffscreenPageLimit(fragmentList.size());
		slidingtab.setViewPager(viewPager);
		slidingtab.setOnPageChangeListener(this);
		common_desc.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		point_tv.setOnClickListener(this);
		// Alpha 204 of 255 leaves the message background at 80% opacity.
		point_tv.getBackground().setAlpha(204);
	}

	private void initData() {
		request(GET_USER_POINT);
	}

	@Override
	public void onClick(View v) {
		// The message invites the user to earn more points, so tapping it leads to HomeActivity.
		if (v.getId() == R.id.point_tv) {
			Intent intent = new Intent(MyPointInfoActivity.this, HomeActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.common_desc) {
		}
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		// Uses the application context, which lives beyond this activity.
		InformationCenterAction informationCenterAction = new InformationCenterAction(
				getApplicationContext());
		switch (requsetCode) {
		case GET_USER_POINT:
			// Sends the enterprise id stored in shared preferences together with the current app
			// user id.
			return informationCenterAction.getUserPointResult(SharedPreferenceUtil.getString(this, "enterpriseId", ""), 
					BellaLiaApplication.getCallBackInstance().getAppUserId());
		default:
			break;
		}
		return super.doInBackground(requsetCode);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		switch (requestCode) {
		case GET_USER_POINT:
			if (result != null && result instanceof MyPointResponse) {
				if (((MyPointResponse) result).isSuccess()) {
					MyPointResponse response = (MyPointResponse) result;
					// The balance is shown as a plain number through string concatenation.
					point_total_tv.setText(""
							+ response.getData().getBalance());
					point_tv.setText("你今天获得" + response.getData().getTodayValue()
							+ "积分，领资料获取更多积分");
				} else {
					UIHelper.ToastMessage(MyPointInfoActivity.this,
							((MyPointResponse) result).getResultMsg());
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
