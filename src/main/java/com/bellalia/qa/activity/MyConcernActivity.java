/*
 * Shows two tabs, followings and followers, through MyconcernFragmentAdapter for the user id taken
 * from the Intent. The titles read "我的" when no user id is given or when it equals the logged-in
 * id, and "TA的" for any other user. The starting tab comes from the "tab" extra and is 0 when no
 * user id is passed.
 */
package com.bellalia.qa.activity;

import android.os.Bundle;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.qa.adapter.MyconcernFragmentAdapter;
import com.bellalia.qa.fragments.MyConcernPeopleFragment;
import com.bellalia.qa.utils.CallBackInterface;

/**
 * 我的关注
 * 
 */
public class MyConcernActivity extends SlidingAroundableActivity {

	public static final String TAG = "QAHomeActivity";
	private String[] slidingTitles;
	private MyconcernFragmentAdapter adapter;
	public static int position;
	public static String column = "";

	public static CallBackInterface callBackInterface;
	MyConcernPeopleFragment fragment1;
	MyConcernPeopleFragment fragment2;
	String userId;
	int tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTabBarColor();
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		slidingTitles = new String[] { "我的关注", "我的粉丝" };
		String loginUserId = UserInfo.getInstance(this).getId();
		if (getIntent().getStringExtra("userId") != null) {
			userId = getIntent().getStringExtra("userId");
			tab = getIntent().getIntExtra("tab", 0);
			if(!userId.equals(loginUserId)){
				slidingTitles = new String[] { "TA的关注", "TA的粉丝" };
			}else{
				slidingTitles = new String[] { "我的关注", "我的粉丝" };
			}
		}
		adapter = new MyconcernFragmentAdapter(getSupportFragmentManager(),
				slidingTitles,userId);
		initSlidableFragmentNoTitle(adapter);
		// A limit of 2 keeps both tab fragments alive while switching.
		getPagerView().setOffscreenPageLimit(2);
		getPagerView().setCurrentItem(tab);
		setBlueTabBar();
	}

}
