package com.bellalia.mutuallibrary.activity;

import android.os.Bundle;

import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.MyPublicFragmentAdapter;

/**
 * 我的发布: my questions, reward questions, posts and diagnosis paths in tabs; the "position"
 * extra picks the tab shown first.
 */
public class MyPublicActivity extends SlidingAroundableActivity {

	private String[] slidingTitles;
	private MyPublicFragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTabBarColor();
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		slidingTitles = getResources().getStringArray(R.array.mutual_my_public);
		adapter = new MyPublicFragmentAdapter(getSupportFragmentManager(), slidingTitles);
		initSlidableFragment(R.string.mutual_public_str, adapter);
		getPagerView().setOffscreenPageLimit(3);
		getPagerView().setCurrentItem(getIntent().getIntExtra("position", 0));
		setBlueTabBar();
	}
}
