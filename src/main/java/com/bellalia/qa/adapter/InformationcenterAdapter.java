/*
 * Makes one ProgramFragment page per label, in list order. Each page gets the label's id as its
 * "id" argument, and the label's name becomes the page's tab title. Pages are state-saving
 * fragments, so pages out of view can be destroyed and rebuilt.
 */
package com.bellalia.qa.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellalia.qa.fragments.ProgramFragment;
import com.bellalia.qa.model.HomeLabelResult;

import java.util.List;

/**
 * One document list (ProgramFragment) per label of the document centre.
 */
public class InformationcenterAdapter extends FragmentStatePagerAdapter {

    private final List<HomeLabelResult.Data> labels;

    public InformationcenterAdapter(FragmentManager fm, List<HomeLabelResult.Data> labels) {
        super(fm);
        this.labels = labels;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time the pager asks, so the page's only input is its "id"
        // argument.
        ProgramFragment fragment = new ProgramFragment();
        Bundle args = new Bundle();
        args.putString("id", labels.get(position).getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null label list gives an empty pager instead of failing.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Assumes the same list as getCount; a null list is not guarded here.
        return labels.get(position).getName();
    }
}
