/*
 * Pages through a fixed list of fragments and titles each page from the titles array at the same
 * index. Being a state pager adapter, it may destroy off-screen fragments and keep only their
 * saved state.
 */
package com.bellalia.imsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/** The file-type tabs of "my files": one fragment per title. */
public class MyFilesStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;
    private final String[] mTitles;

    public MyFilesStatePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array needs at least as many entries as there are fragments, or this index
        // throws.
        return mTitles[position];
    }
}
