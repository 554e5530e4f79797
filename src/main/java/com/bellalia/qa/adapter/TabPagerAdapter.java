/*
 * Holds a caller-supplied list of fragments and a parallel array of tab titles. Both setters
 * replace the whole collection. Page count follows the fragments only, so titles may be fewer than
 * pages.
 */
package com.bellalia.qa.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed pages with their tab titles.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Empty defaults let getCount and getPageTitle work before either setter runs.
     */
    private String[] titles = new String[0];
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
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
        // Pages beyond the titles get an empty title: with 3 fragments and 2 titles, the third tab
        // shows "".
        return position < titles.length ? titles[position] : "";
    }
}
