/*
 * Supplies the pages of a tab pager. Each tab position gets a MyPublicQuestionFragment whose
 * bundle holds a mode index, and the tab titles come from the array passed to the constructor.
 */
package com.bellalia.qa.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellalia.qa.fragments.BaseFragment;
import com.bellalia.qa.fragments.MyPublicQuestionFragment;
import com.bellalia.qa.views.NewPagerSlidingTabStrip;

public class MyPublicFragmentAdapter extends FragmentStatePagerAdapter implements NewPagerSlidingTabStrip.MessageTagProvider {

	private String[] slidingTitles = null;

	public MyPublicFragmentAdapter(FragmentManager fm, String[] slidingTitles) {
		super(fm);
		this.slidingTitles = slidingTitles;
	}

	@Override
	public CharSequence getPageTitle(int i) {
		return slidingTitles[i];
	}

	@Override
	public Fragment getItem(int i) {

		try {
			Bundle b = new Bundle();
			// Tab 0 gets mode 2, tab 1 gets mode 3 and tab 2 gets mode 1; any other position gets
			// an empty bundle.
			switch (i) {

			case 0: {
				b.putInt("index", 2);// 已回答页

				break;
			}
			case 1: {

				b.putInt("index", 3);// 已收到的评价我的页面

				break;
			}
			case 2: {
				b.putInt("index", 1);
				break;
			}

			default:
				break;
			}

			return BaseFragment.newInstance(b, MyPublicQuestionFragment.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when fragment creation throws; the pager then gets null for this position.
		return null;
	}

	@Override
	public int getCount() {
		// The page count follows the title array, so a null array gives no pages.
		return slidingTitles != null ? slidingTitles.length : 0;
	}
}
