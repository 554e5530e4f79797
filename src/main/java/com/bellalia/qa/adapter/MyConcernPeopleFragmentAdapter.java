/*
 * Supplies a pager with one MyPublicQuestionFragment per title. Each fragment gets an "index"
 * argument chosen by its position, and the page count and titles come from the given array.
 */
package com.bellalia.qa.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellalia.qa.fragments.BaseFragment;
import com.bellalia.qa.fragments.MyPublicQuestionFragment;
import com.bellalia.qa.views.NewPagerSlidingTabStrip;

public class MyConcernPeopleFragmentAdapter extends
		FragmentStatePagerAdapter implements NewPagerSlidingTabStrip.MessageTagProvider {

	private String[] slidingTitles = null;

	public MyConcernPeopleFragmentAdapter(FragmentManager fm,
			String[] slidingTitles) {
		super(fm);
		this.slidingTitles = slidingTitles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return slidingTitles[position];
	}

	/**
	 * Position 0 passes index 2 and position 1 passes index 3; any other position gets a bundle
	 * with no index. If creating the fragment throws, the error is printed and null is returned.
	 */
	@Override
	public Fragment getItem(int position) {
		try {
			Bundle bundle = new Bundle();
			Fragment mFragment = null;
			switch (position) {
			case 0:
				bundle.putInt("index", 2);
				break;
			case 1:
				bundle.putInt("index", 3);
				break;
			default:
				break;
			}
			mFragment = BaseFragment.newInstance(bundle,
					MyPublicQuestionFragment.class);
			return mFragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Zero pages when no titles were given.
	 */
	@Override
	public int getCount() {
		return slidingTitles != null ? slidingTitles.length : 0;
	}

}
