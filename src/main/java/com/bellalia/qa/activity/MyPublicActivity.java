/*
 * Shows the user's published content as sliding tabs, with titles from the R.array.my_public
 * resource, pages from MyPublicFragmentAdapter, and the first tab selected.
 */
package com.bellalia.qa.activity;

import android.os.Bundle;

import com.bellalia.qa.R;
import com.bellalia.qa.adapter.MyPublicFragmentAdapter;

/**
 * 我的发布
 * 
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
		slidingTitles = getResources().getStringArray(R.array.my_public);
		adapter = new MyPublicFragmentAdapter(getSupportFragmentManager(),
				slidingTitles);
		initSlidableFragment(R.string.qa_public_str, adapter);
		// Keeps up to three pages on each side alive while switching tabs.
		getPagerView().setOffscreenPageLimit(3);
		getPagerView().setCurrentItem(0);
		setBlueTabBar();
	}

}
