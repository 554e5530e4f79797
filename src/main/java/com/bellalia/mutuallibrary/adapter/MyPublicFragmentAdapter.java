/*
 * Supplies the pages of a tabbed pager: titles come from the array given to the constructor, page
 * count is that array's length, and each position builds its fragment through
 * BaseFragment.newInstance with a Bundle of arguments.
 */
package com.bellalia.mutuallibrary.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellalia.common.widget.NewPagerSlidingTabStrip;
import com.bellalia.mutuallibrary.fragments.BaseFragment;
import com.bellalia.mutuallibrary.fragments.MyPublicQuestionFragment;
import com.bellalia.mutuallibrary.fragments.PathListFragment;

/**
 * 我的公开
 */
public class MyPublicFragmentAdapter extends FragmentStatePagerAdapter implements NewPagerSlidingTabStrip.MessageTagProvider {
    /**
     * The tab titles; a null array gives zero pages.
     */
    private String[] slidingTitles = null;

	public MyPublicFragmentAdapter(FragmentManager fm,String[] slidingTitles) {
		super(fm);
		this.slidingTitles=slidingTitles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Reads the array directly, so position must be below its length.
		return slidingTitles[position];
	}


	@Override
	public Fragment getItem(int position) {
		try {
			Bundle bundle = new Bundle();
			// Tabs 0, 1 and 2 open the question list with index 2, 3 and 1, tab 3 opens the path
			// list with an empty bundle, and later positions open the question list with no index
			// key.
			switch (position) {
				case 0:
					bundle.putInt("index", 2);
					return BaseFragment.newInstance(bundle,MyPublicQuestionFragment.class);
				case 1:
					bundle.putInt("index", 3);
					return BaseFragment.newInstance(bundle,MyPublicQuestionFragment.class);
				case 2:
					bundle.putInt("index", 1);
					return BaseFragment.newInstance(bundle,MyPublicQuestionFragment.class);
				case 3:
					return BaseFragment.newInstance(bundle,PathListFragment.class);
				default:
					return BaseFragment.newInstance(bundle,MyPublicQuestionFragment.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getCount() {
		return slidingTitles != null ? slidingTitles.length : 0;
	}
}
