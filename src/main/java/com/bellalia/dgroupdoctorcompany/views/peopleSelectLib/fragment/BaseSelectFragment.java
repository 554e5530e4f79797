/*
 * Base for the people-select fragments: it holds the displayed list mPeoples and the activity
 * interface, and keeps each listed item's selection flags in line with the host activity's
 * mAddListData. Subclasses fill mPeoples in getPeopleData and call upDataChange after changing it;
 * the flags are also refreshed whenever the fragment is shown.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment;

import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.fragment.BaseFragment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectFragment extends BaseFragment {

    /**
     * Subclasses read selection modes and forward checkbox events through it; it stays null until
     * setSelectPeopleActivityInterface is called.
     */
    protected PeopleSelectLibActivity.MySelectPeopleActivityInterface mSelectPeopleActivityInterface;

    public List<BaseSearch> mPeoples = new ArrayList<>();


    public void setSelectPeopleActivityInterface(PeopleSelectLibActivity.MySelectPeopleActivityInterface peopleActivityInterface) {
        this.mSelectPeopleActivityInterface = peopleActivityInterface;
    }

    /**
     * Does nothing unless hosted by PeopleSelectLibActivity. Items are paired with selections
     * through contains and indexOf, that is by equality: if list item A equals selected A' whose
     * defaultSelect is true, A gets haveSelect and defaultSelect true. An unselected item gets
     * haveSelect false, and its defaultSelect is left as it was. Types other than Doctor and
     * CompanyContactListEntity are not touched.
     */
    public void upDataChange() {
        if (mActivity instanceof PeopleSelectLibActivity) {
            PeopleSelectLibActivity activity = (PeopleSelectLibActivity) mActivity;
            ArrayList<BaseSearch> selectDoctors = activity.mAddListData;
            for (BaseSearch doctor : mPeoples) {
                if(doctor instanceof Doctor){
                    Doctor search = (Doctor) doctor;
                    if(selectDoctors.contains(search)){
                        Doctor item = (Doctor) selectDoctors.get(selectDoctors.indexOf(search));
                        search.haveSelect = true;
                        search.defaultSelect = item.defaultSelect;
                    }else {
                        search.haveSelect = false;
                    }
                }else if(doctor instanceof CompanyContactListEntity){
                    CompanyContactListEntity search = (CompanyContactListEntity) doctor;
                    if(selectDoctors.contains(search)){
                        CompanyContactListEntity item = (CompanyContactListEntity) selectDoctors.get(selectDoctors.indexOf(search));
                        search.haveSelect = true;
                        search.defaultSelect = item.defaultSelect;
                    }else {
                        search.haveSelect = false;
                    }
                }

            }

            // Also marks the selected entries themselves, which may be different objects from
            // those in mPeoples.
            for (BaseSearch select : selectDoctors) {
                if(select instanceof Doctor){
                    Doctor doctor = (Doctor) select;
                    if(selectDoctors.contains(doctor)){
                        doctor.haveSelect = true;
                    }
                }else if(select instanceof CompanyContactListEntity){
                    CompanyContactListEntity doctor = (CompanyContactListEntity) select;
                    if(selectDoctors.contains(doctor)){
                        doctor.haveSelect = true;
                    }
                }
            }
        }
    }

    public abstract List<BaseSearch> getPeopleData();


    public boolean backViewClick() {
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            upDataChange();
        }
        super.onHiddenChanged(hidden);
    }
}
