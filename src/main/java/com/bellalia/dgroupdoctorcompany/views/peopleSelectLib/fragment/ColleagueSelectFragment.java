/*
 * Shows colleagues supplied by the activity interface in a PeopleSelectView without a search
 * header. onCreateView inflates the doctor-select layout, finds the view and runs initData.
 * initData copies the people, wires checkbox and doctor-selection callbacks back to the activity
 * and applies its selection modes. Selection flags are recomputed from the activity's selection on
 * resume and on each hide or show.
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

public class ColleagueSelectFragment extends BaseSelectFragment {
    private View mView;
    private DoctorDao mDoctorDao;
    private PeopleSelectView mPeopleSelectView;

    public ColleagueSelectFragment() {
    }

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
        mView = View.inflate(getContext(), R.layout.fragment_doctor_select_lib, null);
        assignViews(mView);
        initData();
        return mView;
    }

    private void initData() {
        if (mDoctorDao == null) {
            mDoctorDao = new DoctorDao(mActivity);
        }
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
                // Switching to doctor selection is left entirely to the activity.
                mSelectPeopleActivityInterface.toSelectDoctor();
            }
        });

        if (mSelectPeopleActivityInterface != null) {
            // Unlike the doctor fragment, this uses the general single-select, single-list and
            // only-single-list settings.
            boolean doctorSingleSelect = mSelectPeopleActivityInterface.isSingleSelect();
            boolean singleList = mSelectPeopleActivityInterface.isSingleList();
            boolean onlyDoctorSingleSelect = mSelectPeopleActivityInterface.isOnlySingleList();
            mPeopleSelectView.setSelectMod(doctorSingleSelect);
            mPeopleSelectView.setSingleList(singleList);
            mPeopleSelectView.setOnlySingleList(onlyDoctorSingleSelect);
            mPeopleSelectView.setSelectKind(2);
        }
    }

    @Override
    public void onResume() {
        // Flags are recomputed before super.onResume so the list is current when the fragment
        // returns.
        upDataChange();
        super.onResume();
    }

    @Override
    public List<BaseSearch> getPeopleData() {
        // Without an activity interface, mPeoples keeps its previous contents; the view is redrawn
        // either way.
        if (mSelectPeopleActivityInterface != null) {
            mPeoples.clear();
            mPeoples.addAll(mSelectPeopleActivityInterface.getPeoples());
        }
        mPeopleSelectView.upDataChange();
        return mPeoples;
    }

    @Override
    public void upDataChange() {
        super.upDataChange();
        mPeopleSelectView.upDataChange();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hide and show; when the fragment is shown, the base class recomputes the
        // flags once more.
        upDataChange();
        super.onHiddenChanged(hidden);
    }
}
