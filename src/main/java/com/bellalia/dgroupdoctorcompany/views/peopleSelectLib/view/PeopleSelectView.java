/*
 * Shows a list of BaseSearch entries (colleagues or doctors) plus a bar of buttons that lead to
 * further selection screens. setDoctors creates the list adapter and routes its checkbox callbacks
 * through an inner listener to the external OnCheckBoxChangedListener. The select-mode setters
 * call the adapter directly, so they need setDoctors to have run first. setSelectKind decides
 * which buttons appear and registers this view as their click handler. onClick then forwards
 * button taps to the listener's toSelectDoctor or toSelectColleague.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.adapter.PeopleSelectLibAdapter;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.BaseDataListener;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.OnCheckBoxChangedListener;

import java.util.List;

public class PeopleSelectView extends RelativeLayout implements View.OnClickListener {
    private List<BaseSearch> mDoctors;
    private PeopleSelectLibAdapter mAdapter;

    public OnCheckBoxChangedListener mChangedListener;
    private boolean mSingleSelect;

    private ListView mPeopleSelectListView;
    Context mContext;
    private boolean mSingleList;
   /**
    * Values accepted by setSelectKind; any other value changes nothing.
    */
   public static final int SELECT_COLLEAGUE = 1;
    public static final int SELECT_DOCTOR=2;
    public static final int SELECT_COLLEAGUE_AND_DOCTOR=3;
    public static final int SELECT_COLLEAGUE_AND_DEPARTMENT = 4;
    private int mSelectKind;
    private int select;
    private RelativeLayout  mToSelectColleague, mToSelectDoctor;
    private LinearLayout mLlToSelectView;
    private boolean mOnlySingleList;
    public PeopleSelectView(Context context) {
        this(context, null);
    }

    public PeopleSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeopleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // The layout must be inflated before assignViews looks up its children.
        inflate(context, R.layout.view_people_select_lib, this);


        assignViews();
    }
    private void assignViews() {
        mLlToSelectView = (LinearLayout) findViewById(R.id.ll_to_select_View);
        mToSelectColleague = (RelativeLayout) findViewById(R.id.to_select_Colleague);
        mToSelectDoctor = (RelativeLayout) findViewById(R.id.to_select_doctor);
        mPeopleSelectListView = (ListView) findViewById(R.id.people_select_list_view);
    }
    public void setDoctors(List<BaseSearch> baseSearches) {
        this.mDoctors = baseSearches;
        // Each call builds a fresh adapter. The mode setters act on whatever adapter exists when
        // they run, so call them after this.
        mAdapter = new PeopleSelectLibAdapter(mContext, mDoctors);
        mAdapter.setChangedListener(new MyOnCheckBoxChangedListener());
        mPeopleSelectListView.setAdapter(mAdapter);
    }

    public void setChangedListener(OnCheckBoxChangedListener listener) {
        this.mChangedListener = listener;
    }

    /**
     * Redraws rows after the shared list has been changed elsewhere; before setDoctors it does
     * nothing.
     */
    public void upDataChange() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectMod(boolean mod) {
        mSingleSelect = mod;
        // mAdapter starts null, so this requires setDoctors to have been called; the same holds
        // for the two setters below.
        mAdapter.setSingleSelect(mSingleSelect);
    }

    public void setDoctorSelectMod(boolean mod) {
        mAdapter.setDoctorSingleSelect(mod);
    }

    public void setColleagueSelectMod(boolean mod) {
        mAdapter.setColleagueSingleSelect(mod);
    }

    public void addHeadView(View view) {
        mPeopleSelectListView.addHeaderView(view);
    }

    /**
     * true shows the button bar and false hides it.
     */
    public void setSingleList(boolean is) {
        this.mSingleList = is;
        if(mSingleList){
            mLlToSelectView.setVisibility(VISIBLE);
        }else {
            mLlToSelectView.setVisibility(GONE);
        }

    }
    /**
     * Only hides the bar; passing false leaves its visibility as it was. The doctor and colleague
     * variants below behave the same way and share the same flag.
     */
    public void setOnlySingleList(boolean is) {
        this.mOnlySingleList = is;
        if(mOnlySingleList){
            mLlToSelectView.setVisibility(GONE);
        }

    }

    public void setDoctorOnlySingleList(boolean is) {
        this.mOnlySingleList = is;
        if(mOnlySingleList){
            mLlToSelectView.setVisibility(GONE);
        }

    }
    public void setColleagueOnlySingleList(boolean is) {
        this.mOnlySingleList = is;
        if(mOnlySingleList){
            mLlToSelectView.setVisibility(GONE);
        }

    }

    /**
     * Bridges the adapter's callback to the external listener, which must be set before any
     * checkbox changes. It returns the same entry unchanged.
     */
    private class MyOnCheckBoxChangedListener extends BaseDataListener {

        @Override
        public BaseSearch checkBoxChanger(BaseSearch baseSearch) {
            mChangedListener.checkBoxChanger(baseSearch);
            return baseSearch;
        }

    }

    /**
     * Only makes buttons visible and never hides them. Only the colleague-and-doctor kind forces
     * the bar itself visible. The colleague-and-department kind sets up the same button as the
     * colleague kind.
     */
    public void setSelectKind(int select) {
        this.mSelectKind=select;
        switch (select) {
            case SELECT_COLLEAGUE:
                mToSelectColleague.setVisibility(VISIBLE);
                mToSelectColleague.setOnClickListener(this);
                break;
            case SELECT_DOCTOR:
                mToSelectDoctor.setVisibility(VISIBLE);
                mToSelectDoctor.setOnClickListener(this);
                break;
            case SELECT_COLLEAGUE_AND_DOCTOR:
                mLlToSelectView.setVisibility(VISIBLE);
                mToSelectDoctor.setVisibility(VISIBLE);
                mToSelectDoctor.setOnClickListener(this);

                mToSelectColleague.setVisibility(VISIBLE);
                mToSelectColleague.setOnClickListener(this);
                break;
            case SELECT_COLLEAGUE_AND_DEPARTMENT:
                mToSelectColleague.setVisibility(VISIBLE);
                mToSelectColleague.setOnClickListener(this);
                break;
        }
    }


    /**
     * Only the two bar buttons are dispatched here; the listener must be set before either is
     * tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_select_doctor:
                mChangedListener.toSelectDoctor();
                break;
            case R.id.to_select_Colleague:
                mChangedListener.toSelectColleague();
                break;

        }

    }
}
