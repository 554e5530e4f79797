/*
 * Shows a two-tab list screen. A ViewPager uses a SimpleFragmentPagerAdapter that holds two
 * HappyMainFragment instances, created with "0" and "1", and a PagerSlidingTabStrip bound to the
 * pager labels them from titles. onCreate inflates the layout, then initView configures the strip,
 * wires listeners and builds the pages.
 */
package com.bellalia.wwhappy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.widget.PagerSlidingTabStrip;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.adapter.SimpleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WWHappyMainActivity extends BellaLiaBaseActivity{


	private ViewPager circle_viewpager;
	private PagerSlidingTabStrip slidingTab;
	
	private SimpleFragmentPagerAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Titles are matched to fragments by index, so the first title labels the "0" page.
	 */
	private String[] titles = new String[]{"可参与","已结束"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wwh_activity_happy_main);
		initView();
	}

	private void initView() {
		circle_viewpager = (ViewPager) findViewById(R.id.circle_viewpager);
		slidingTab = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
		slidingTab.setShouldExpand(true);
		slidingTab.setIndicatorinFollowerTv(true);
		slidingTab.setTabBackground(R.color.bg_color);
		
		initListener();
		initValidate();
	}
	
	
	public void initValidate(){
		// The adapter reads fragments and titles in list order, which fixes the tab order.
		fragments.add(HappyMainFragment.newInstance("0"));
		fragments.add(HappyMainFragment.newInstance("1"));
		FragmentManager fragmentManager = getSupportFragmentManager();
		pagerAdapter = new SimpleFragmentPagerAdapter(this, fragmentManager);
		pagerAdapter.setFragments(fragments);
		pagerAdapter.setTitles(titles);
		
		circle_viewpager.setAdapter(pagerAdapter);
		// The strip is bound only after the pager has its adapter, so it can build one tab per
		// page.
		slidingTab.setViewPager(circle_viewpager);
		
		circle_viewpager.setCurrentItem(0);
	}
	
	
	/**
	 * The back button defers to onBackPressed; the page-change callbacks are left empty.
	 */
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		slidingTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
	}

}
