/*
 * Extends the colleague picker so that departments can be checked too. After the parent builds the
 * view, department selection is switched on, and initData adds the department select mode and a
 * listener. Person checkboxes go to the activity's checkBoxChanger, department checkboxes go to
 * deepartmentCheckBoxChanger2, and tapping a department loads it through getDepment.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.BaseDataListener;

public class ColleagueAndDepartmentSelectFragment extends BaseColleagueSelectFragment {
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        mDepartmentSelectView.setSelectDepartment(true);
        return mView;
    }


    @Override
    protected void initData() {
        super.initData();
        // Uses the activity interface without a null check, so it must be set before initData
        // runs.
        mDepartmentSelectView.setSelectMod(mSelectPeopleActivityInterface.isDepartmentSingleSelect());
        mDepartmentSelectView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch data) {
                mSelectPeopleActivityInterface.checkBoxChanger(data);
                return data;
            }

            @Override
            public void onDepartmentcheckBoxChanger(boolean isChecked, CompanyDepment.Data.Depaments depaments) {
                // Only the department is forwarded; the isChecked flag is not passed on.
                mSelectPeopleActivityInterface.deepartmentCheckBoxChanger2(depaments);
            }

            @Override
            public void onDepartmentClick(CompanyDepment.Data.Depaments depament) {
                // Reselects the guide's current position before loading the tapped department's
                // contents.
                mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());
                getDepment(depament, false);
            }
        });

    }

    @Override
    public void upDataChange() {
        super.upDataChange();
    }
}
