/*
 * No-op implementation of OnCheckBoxChangedListener: every callback body is empty and
 * checkBoxChanger returns null, so a subclass overrides only the callbacks it uses.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener;

import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.entity.OrgEntity;

public class BaseDataListener implements  OnCheckBoxChangedListener {
    @Override
    public void toSelectColleague() {

    }

    @Override
    public void toSelectDoctor() {

    }

    @Override
    public BaseSearch checkBoxChanger(BaseSearch baseSearch) {
        return null;
    }

    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public void onDepartmentClick(CompanyDepment.Data.Depaments department) {

    }

    /**
     * Not declared by OnCheckBoxChangedListener, so it is reachable only through a
     * BaseDataListener-typed reference; the same holds for onOrgDepartmentcheckBoxChanger below.
     */
    public void onOrgDepartmentClick(OrgEntity.Data orgDepartment) {

    }

    @Override
    public void onDepartmentcheckBoxChanger(boolean isChecked,CompanyDepment.Data.Depaments department) {

    }

    public void onOrgDepartmentcheckBoxChanger(boolean isChecked,OrgEntity.Data department){

    }
}
