/*
 * Stacks an empty-state text above a full-size ListView and fills the list from a list of doctors.
 * Each setData call builds a new adapter and assigns it to the public mDoctorAdapter, so that
 * field refers to the list currently shown. The empty text's wording is left to the caller through
 * mTvEmpty.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.adapter.ShowFriendDoctorDepartAdapter;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;

import java.util.List;

/**
 * The doctor list of the visit pickers: the doctors given by setData, a text when there are none.
 */
public class SelectDoctorView extends LinearLayout {

    public ListView mListView;
    public TextView mTvEmpty;
    public ShowFriendDoctorDepartAdapter<Doctor> mDoctorAdapter;

    public SelectDoctorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTvEmpty = new TextView(context);
        mTvEmpty.setGravity(Gravity.CENTER);
        mTvEmpty.setPadding(0, 40, 0, 40);
        mTvEmpty.setTextColor(0xFF666666);
        mTvEmpty.setVisibility(GONE);
        addView(mTvEmpty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mListView = new ListView(context);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addHeadView(View view) {
        // Headers are added as not selectable, so a tap on them gives no item click; header views
        // still count in the ListView's item positions.
        mListView.addHeaderView(view, null, false);
    }

    public void setData(List<Doctor> doctors) {
        setData(doctors, true);
    }

    /** Lists the doctors; showEmpty shows the empty text when there are none. */
    public void setData(List<Doctor> doctors, boolean showEmpty) {
        mDoctorAdapter = new ShowFriendDoctorDepartAdapter<Doctor>(getContext(), doctors);
        mListView.setAdapter(mDoctorAdapter);
        // The empty text shows only when showEmpty is true and there are no doctors; any other
        // call hides it again.
        mTvEmpty.setVisibility(showEmpty && doctors.isEmpty() ? VISIBLE : GONE);
    }
}
