/*
 * Supplies pages for a NewPagerSlidingTabStrip. Titles come from the array given at construction,
 * and the page count is that array's length, or 0 when it is null. getItem builds a new fragment
 * for each request. Positions 0 to 2 each map to their own fragment type with their own arguments,
 * and any higher position gets a MyPublicQuestionFragment created through
 * BaseFragment.newInstance.
 */
package com.bellalia.qa.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellalia.qa.fragments.BaseFragment;
import com.bellalia.qa.fragments.InvitationFragment;
import com.bellalia.qa.fragments.MustReadFragemnet;
import com.bellalia.qa.fragments.MyMessageFragment;
import com.bellalia.qa.fragments.MyPublicQuestionFragment;
import com.bellalia.qa.views.NewPagerSlidingTabStrip;

public class MyTrendsFragmentAdapter extends FragmentStatePagerAdapter implements NewPagerSlidingTabStrip.MessageTagProvider {
    /**
     * Also fixes the page count, so it must have one entry per page the pager shows.
     */
    private String[] slidingTitles = null;
    private String mGroupId;

    public MyTrendsFragmentAdapter(FragmentManager fm, String[] slidingTitles, String mGroupId) {
        super(fm);
        this.mGroupId = mGroupId;
        this.slidingTitles = slidingTitles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so the position must be below getCount.
        return slidingTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        try {
            // Each case writes an "index" value into args, but only the default branch hands args
            // to its fragment. Positions 0 and 1 attach separate bundles, and position 2 attaches
            // none.
            Bundle args = new Bundle();

            switch (position) {
                case 0:
                    args.putInt("index", 2);
                    fragment = new MyMessageFragment();
                    Bundle bundle = new Bundle();
                    // Passes the group id from the constructor under the key
                    // intent_extra_group_id.
                    bundle.putString("intent_extra_group_id", mGroupId);
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    args.putInt("index", 3);
                    fragment =  new MustReadFragemnet();
                    Bundle bundle2 = new Bundle();
                    // Passes the label "mustread" under the key labelName.
                    bundle2.putString("labelName", "mustread");
                    fragment.setArguments(bundle2);
                    break;
                case 2:
                    args.putInt("index", 1);
                    fragment = new InvitationFragment();
                    break;
                default:
                    fragment = BaseFragment.newInstance(args, MyPublicQuestionFragment.class);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }
        return fragment;
    }

    /**
     * Forwards a tab position to the listener registered through setOnTableClickListener, and does
     * nothing when no listener is set.
     */
    private void clicked(final int position) {
        if (mOnTableClickListener != null) {
            mOnTableClickListener.tableClick(position);
        }
    }

    @Override
    public int getCount() {
        return slidingTitles != null ? slidingTitles.length : 0;
    }

    public interface onTableClickListener {

        void tableClick(int position);
    }

    /**
     * Starts null, and stays null until setOnTableClickListener is called.
     */
    private onTableClickListener mOnTableClickListener;

    public void setOnTableClickListener(onTableClickListener listener) {
        mOnTableClickListener = listener;
    }

}
