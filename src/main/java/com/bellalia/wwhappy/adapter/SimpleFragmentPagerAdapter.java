/*
 * Feeds a ViewPager from a list of fragments and an array of tab titles, both set by the caller
 * and replaced whole. The page count comes from the fragments alone; a page beyond the titles gets
 * an empty title.
 */
package com.bellalia.wwhappy.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages of fragments with their tab titles. */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[0];

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        // Kept as given, not copied; a null list would make getCount throw.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles shorter than the fragment list give "" for the extra pages; a title array of 2
        // with 3 fragments leaves the third tab blank.
        return position < titles.length ? titles[position] : "";
    }
}
