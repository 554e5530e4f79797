/*
 * Callbacks for checkbox changes on BaseSearch items and departments, department taps, showing or
 * hiding loading, and switching to colleague or doctor selection; BaseDataListener gives an empty
 * default for each.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener;

import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;

public interface OnCheckBoxChangedListener {

    BaseSearch checkBoxChanger(BaseSearch baseSearch);

    void showLoading(boolean show);

    void onDepartmentClick(CompanyDepment.Data.Depaments department);

    void onDepartmentcheckBoxChanger(boolean isChecked,CompanyDepment.Data.Depaments department);

    void toSelectColleague();

    void toSelectDoctor();


}
