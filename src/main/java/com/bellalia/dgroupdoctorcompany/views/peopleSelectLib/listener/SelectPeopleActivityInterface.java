/*
 * Contract a host implements to configure the selection views: the BaseSearch list to show,
 * single-versus-multiple selection flags for colleagues and doctors, required, whitelisted and
 * preselected ids or departments, checkbox handlers that each return a BaseSearch, and an integer
 * search mode. Only signatures are declared, so how the flags combine is up to each implementer.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener;

import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.entity.OrgEntity;

import java.util.List;

public interface SelectPeopleActivityInterface {

    List<BaseSearch> getPeoples();

    /**
     * 返回{@link #isSingleList()}是否为单互联时
     */
    boolean isOnlySingleList();

    /**
     * 返回{@link #isDoctorSingleSelect()}为单选互联医生时
     */
    boolean isOnlyDoctorSingleSelect();

    /**
     * 返回{@link #isColleagueSingleSelect()}为单选同事时
     */
    boolean isOnlyColleagueSingleSelect();


    BaseSearch checkBoxChanger(BaseSearch baseE);

    /**
     * Two department overloads: this one takes OrgEntity.Data, the next a CompanyDepment
     * department; both return a BaseSearch.
     */
    BaseSearch deepartmentCheckBoxChanger(OrgEntity.Data depaments);

    BaseSearch deepartmentCheckBoxChanger2(CompanyDepment.Data.Depaments depaments);

    void toSelectColleague();

    void toSelectDoctor();

    boolean isHidNotAllocation();//是否隐藏未分配

    boolean isSingleList();//true 互联医生，同事单选，如果isSingleSelect true 则为同事单选，医生一看

    boolean isSingleSelect();//true 是否单选

    boolean isColleagueSingleSelect();//true 同事单选

    boolean isDoctorSingleSelect();//true 互联医生单选


    /**
     * Plain id strings, whereas getDepartRequiredIdList returns department objects.
     */
    List<String> getRequiredIdList();

    List<String> getWhiteList();

    boolean isIncludeSubDepartments();

    /**
     * 获取必选的部门列表（HomeNet）
     *
     * @return
     */
    List<OrgEntity.Data> getDepartRequiredIdList();

    /**
     * 获取已选的部门列表（HomeNet）
     *
     * @return
     */
    List<OrgEntity.Data> getDepartSelectedIdListt();

    /**
     * 是否级联(HomeNet)
     * @return
     */
    boolean isDepartmentSingleSelect();

    /**
     * 获取搜索模式
     */
    int selectMod();
}
