/*
 * Serves a given list of column fragments as pager pages and takes each page title from the
 * fragment's "title" argument. Marking every item POSITION_NONE makes the pager rebuild all pages
 * on each data change. This lets the owner replace the list's contents and refresh.
 */
package com.bellalia.qa.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the column feeds; each page's title is its column name (argument "title").
 */
public class ColumnFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, so changes the owner makes to this list show after notifyDataSetChanged.
     */
    private final List<Fragment> fragments;

    public ColumnFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated on notifyDataSetChanged instead of keeping stale
        // fragments.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment f = fragments.get(position);
        // No arguments gives ""; arguments without "title" give null.
        return f.getArguments() == null ? "" : f.getArguments().getString("title");
    }
}
