/*
 * Builds a two-page pager of MyRecommendRecordFragment instances. Both pages share the same id,
 * and each page has a type of "1" or "2". Tab titles add a count in parentheses, using haveReadNum
 * for the first tab and noReadNum for every other tab.
 */
package com.bellalia.qa.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellalia.qa.fragments.MyRecommendRecordFragment;
import com.bellalia.qa.views.NewPagerSlidingTabStrip;

public class MyRecommendFragmentAdapter extends FragmentStatePagerAdapter implements NewPagerSlidingTabStrip.MessageTagProvider {
	public  String id = "";
	public  final String TYPE = "type";
	private  int haveReadNum;
	private  int noReadNum;

	
	private String[] slidingTitles = null;

	public MyRecommendFragmentAdapter(FragmentManager fm, String[] slidingTitles, String id, int haveReadNum, int noReadNum) {
		super(fm);

		this.id = id;
		this.haveReadNum = haveReadNum;
		this.noReadNum = noReadNum;

		this.slidingTitles = slidingTitles;
	}

	@Override
	public CharSequence getPageTitle(int i) {
		String title;
		if (i == 0) {
			// For example, a title "Read" with haveReadNum 5 gives "Read(5)".
			title = slidingTitles[i] +"("+ haveReadNum +")";
		} else {
			title = slidingTitles[i]+ "("+ noReadNum + ")";
		}

		return title;

	}

	@Override
	public Fragment getItem(int i) {
		Fragment f = null;
		switch (i) {

		case 0: {

			try {

				f = new MyRecommendRecordFragment();
				Bundle bundle = new Bundle();
				// Page 0 is type "1" and page 1 is type "2"; both pass the same id under the
				// "COMMUNIT_ID" key.
				bundle.putString(TYPE, "1");
				bundle.putString("COMMUNIT_ID",id);

				f.setArguments(bundle);

				return f;
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
		case 1: {
			try {

				f = new MyRecommendRecordFragment();

				Bundle bundle = new Bundle();

				bundle.putString(TYPE,"2");
				bundle.putString("COMMUNIT_ID",id);

				f.setArguments(bundle);
				return f;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}

		}
		// Positions other than 0 and 1, or a failed creation, return null.
		return null;
	}

	@Override
	public int getCount() {
		return slidingTitles != null ? slidingTitles.length : 0;
	}
}
