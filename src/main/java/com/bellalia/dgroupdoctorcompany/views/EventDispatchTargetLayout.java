/*
 * Acts as the scroll target of an EventDispatchPlanLayout, answering whether the current page's
 * list can still scroll up and passing flings on to it. The caller stores the page fragments and
 * the current index through the two setters. Both query methods look up the fragment at that
 * index, cast it to ColleagueTopicsFragment and work on its ListView. Index 0, a null fragment
 * list or a fragment without a list all count as unable to scroll, and no fling is passed on.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.fragment.ColleagueTopicsFragment;

import java.util.List;

public class EventDispatchTargetLayout extends LinearLayout implements EventDispatchPlanLayout.ITargetView {
    public List<Fragment> mFragmentList;
    public int mFragmentIndex;

    public EventDispatchTargetLayout(Context context) {
        this(context, null);
    }

    public EventDispatchTargetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        mFragmentList = fragmentList;
    }

    public void setFragmentIndex(int mFragmentIndex) {
        this.mFragmentIndex = mFragmentIndex;
    }

    /**
     * Before API 14 the check is done by hand. The list can scroll up when its first visible
     * position isn't 0, or when item 0 is shown but its top sits above the list's top padding: a
     * top of 4 with padding 10 returns true. An empty list returns false.
     */
    @Override
    public boolean canChildScrollUp() {
        if (android.os.Build.VERSION.SDK_INT < 14) {
            if (mFragmentList != null && mFragmentIndex != 0) {
                ColleagueTopicsFragment colleague = (ColleagueTopicsFragment) mFragmentList.get(mFragmentIndex);
                ListView listView = colleague.getListView();
                if (null != listView) {
                    int childCount = listView.getChildCount();
                    int firstVisiblePosition = listView.getFirstVisiblePosition();
                    int listPaddingTop = listView.getPaddingTop();
                    if (childCount > 0 && (firstVisiblePosition > 0 || listView.getChildAt(0).getTop() < listPaddingTop)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (mFragmentList != null && mFragmentIndex != 0) {
                ColleagueTopicsFragment colleague = (ColleagueTopicsFragment) mFragmentList.get(mFragmentIndex);
                ListView listView = colleague.getListView();
                if (listView != null) {
                    return ViewCompat.canScrollVertically(listView, -1);
                }
            }
            return false;
        }
    }

    @Override
    public void fling(float velocityY) {
        if (mFragmentList != null && mFragmentIndex != 0) {
            ColleagueTopicsFragment colleague = (ColleagueTopicsFragment) mFragmentList.get(mFragmentIndex);
            ListView listView = colleague.getListView();
            // ListView.fling is only called on API 21 and up, and older versions skip it. The
            // velocity is negated before it is passed on.
            if (listView != null && android.os.Build.VERSION.SDK_INT >= 21) {
                listView.fling((int) -velocityY);
            }
        }

    }
}
