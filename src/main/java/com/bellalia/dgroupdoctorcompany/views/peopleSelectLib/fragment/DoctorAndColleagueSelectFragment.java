/*
 * Shows the people list supplied by the host activity in a PeopleSelectView and sends check
 * changes and "select doctor" or "select colleague" requests back to the activity interface.
 * initData fills mPeoples before giving it to the view, then configures single-select, per-kind
 * select, single-list and selection-kind modes from the interface's flags. getPeopleData replaces
 * the list rather than adding to it, and both refresh paths end by asking the view to redraw its
 * check state.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.BaseDataListener;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view.PeopleSelectView;

import java.util.List;

public class DoctorAndColleagueSelectFragment extends BaseSelectFragment {


    private PeopleSelectView mPeopleSelectView;
    private View mView;
    private DoctorDao mDoctorDao;

    private void assignViews(View view) {
        mPeopleSelectView = (PeopleSelectView) view.findViewById(R.id.people_select_view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getContext(),R.layout.fragment_doctor_and_colleague_select_lib,null);
        assignViews(mView);
        initData();
        return mView;
    }

    private void initData() {
        if(mDoctorDao == null){
            mDoctorDao = new DoctorDao(mActivity);
        }
        // Fills mPeoples before setDoctors so the view gets a populated list. Because
        // getPeopleData calls the view's refresh, assignViews must already have run.
        getPeopleData();
        mPeopleSelectView.setDoctors(mPeoples);
        mPeopleSelectView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch data) {
                mSelectPeopleActivityInterface.checkBoxChanger(data);
                return data;
            }

            @Override
            public void toSelectDoctor() {
                mSelectPeopleActivityInterface.toSelectDoctor();
            }

            @Override
            public void toSelectColleague() {
                mSelectPeopleActivityInterface.toSelectColleague();
            }
        });

        // Modes are set only when the activity interface is present; otherwise the view keeps its
        // own defaults.
        if (mSelectPeopleActivityInterface != null) {
            boolean singleSelect = mSelectPeopleActivityInterface.isSingleSelect();
            boolean singleList = mSelectPeopleActivityInterface.isSingleList();
            boolean doctorSelectMod = mSelectPeopleActivityInterface.isDoctorSingleSelect();
            boolean colleagueSelectMod  = mSelectPeopleActivityInterface.isColleagueSingleSelect();
            boolean onlySingleList = mSelectPeopleActivityInterface.isOnlySingleList();
            int selectKind = mSelectPeopleActivityInterface.selectMod();
            mPeopleSelectView.setSelectMod(singleSelect);
            mPeopleSelectView.setDoctorSelectMod(doctorSelectMod);
            mPeopleSelectView.setColleagueSelectMod(colleagueSelectMod);
            mPeopleSelectView.setSingleList(singleList);
            mPeopleSelectView.setOnlySingleList(onlySingleList);
            mPeopleSelectView.setSelectKind(selectKind);
        }
    }

    @Override
    public List<BaseSearch> getPeopleData() {
        if (mSelectPeopleActivityInterface != null) {
            // The list is cleared before the activity's people are added, so repeated calls
            // replace the contents instead of accumulating them.
            mPeoples.clear();
            mPeoples.addAll(mSelectPeopleActivityInterface.getPeoples());
        }
        // The view is refreshed even when no interface is set.
        mPeopleSelectView.upDataChange();
        return mPeoples;
    }

    @Override
    public void upDataChange() {
        // The base class's refresh runs first, then the view redraws its check state.
        super.upDataChange();
        mPeopleSelectView.upDataChange();
    }
}
