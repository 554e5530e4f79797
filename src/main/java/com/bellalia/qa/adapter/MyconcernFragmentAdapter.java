/*
 * Supplies MyConcernPeopleFragment pages for a NewPagerSlidingTabStrip. Positions 0 and 1 each
 * create a new fragment whose arguments hold type "1", the userId from the constructor, and a
 * column equal to the position. Any other position returns null. The page count is the length of
 * the title array, or 0 when it is null.
 */
package com.bellalia.qa.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellalia.qa.fragments.MyConcernPeopleFragment;
import com.bellalia.qa.views.NewPagerSlidingTabStrip;

public class MyconcernFragmentAdapter extends FragmentStatePagerAdapter implements NewPagerSlidingTabStrip.MessageTagProvider {
    private String[] slidingTitles = null;
    /**
     * Handed unchanged to every page fragment under the key userId.
     */
    private String userId;

    public MyconcernFragmentAdapter(FragmentManager fm, String[] slidingTitles, String userId) {
        super(fm);
        this.userId = userId;
        this.slidingTitles = slidingTitles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the array directly, so the position must be below getCount.
        return slidingTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        MyConcernPeopleFragment myConcernPeopleFragment = null;
        // Only positions 0 and 1 produce a fragment; the two cases differ only in the column
        // value. A title array longer than two entries leaves the extra positions with a null
        // fragment.
        switch (position) {
            case 0:
                try {
                    myConcernPeopleFragment = new MyConcernPeopleFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    bundle.putInt("column", 0);
                    bundle.putString("userId",userId);
                    myConcernPeopleFragment.setArguments(bundle);
                    return myConcernPeopleFragment;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case 1:
                try {
                    myConcernPeopleFragment = new MyConcernPeopleFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    bundle.putInt("column", 1);
                    bundle.putString("userId",userId);
                    myConcernPeopleFragment.setArguments(bundle);
                    return myConcernPeopleFragment;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The page count follows the title array, not the two positions getItem handles.
        return slidingTitles != null ? slidingTitles.length : 0;
    }

}
