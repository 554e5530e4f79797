/*
 * Plain data holder for the options a selection screen starts with: a switch and a config block
 * each for doctors, workmates and departments, a maximum selection count, and a map of already
 * selected users. Switches and multipleChoice flags are strings, not booleans, so they are read as
 * text. The department config holds OrgEntity.Data objects for selected and required entries plus
 * a whitelist, while the doctor and workmate configs hold string id lists.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.model;

import android.os.Parcel;

import com.bellalia.dgroupdoctorcompany.entity.OrgEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 启动选择器的信息装载类（Home Net）
 */
public class SelectPeopleBaseModel {

    /**
     * 单选或多选:	multipleChoice,false,单选,true,多选
     * 选择器的初始已选人员列表：	selectedIdList
     * 选择器的必选人员列表：	requiredIdList
     */
    public static class DepartmentConfigModle {

        /**
         * Whole department objects, unlike the string id lists in the other two config classes.
         */
        public List<OrgEntity.Data> selectedIdList;
        public List<OrgEntity.Data> requiredIdList;
        public List<String> whiteList;
        public String isOnlyDisplay;
        public List<String> displayIdList;
        public String multipleChoice;
        public String includeSubDepartments;

        /**
         * Leaves out selectedIdList, whiteList and includeSubDepartments.
         */
        @Override
        public String toString() {
            return "WorkmateConfigModle{" +
                    "multipleChoice='" + multipleChoice + '\'' +
                    ", isOnlyDisplay='" + isOnlyDisplay + '\'' +
                    ", displayIdList=" + displayIdList +
                    ", requiredIdList=" + requiredIdList +
                    '}';
        }

    }

    /**
     * 单选或多选 multipleChoice,false,单选,true,多选
     * 是否只显示初始已选人员	isOnlyDisplay,false,不只显示初始已选人员,true,只显示初始已选人员
     * 只选人员列表	displayIdList
     * 选择器的必选人员列表：	requiredIdList
     */
    public static class WorkmateConfigModle {

        public String isOnlyDisplay;
        public List<String> requiredIdList;
        public String multipleChoice;
        public List<String> displayIdList;

        @Override
        public String toString() {
            return "WorkmateConfigModle{" +
                    "multipleChoice='" + multipleChoice + '\'' +
                    ", isOnlyDisplay='" + isOnlyDisplay + '\'' +
                    ", displayIdList=" + displayIdList +
                    ", requiredIdList=" + requiredIdList +
                    '}';
        }

        public WorkmateConfigModle() {
        }

        /**
         * Each read takes the next value, so the Parcel must hold multipleChoice, isOnlyDisplay,
         * displayIdList and requiredIdList in exactly this order.
         */
        protected WorkmateConfigModle(Parcel in) {
            this.multipleChoice = in.readString();
            this.isOnlyDisplay = in.readString();
            this.displayIdList = in.createStringArrayList();
            this.requiredIdList = in.createStringArrayList();
        }

    }

    public static class DoctorConfigModle {

        public String isOnlyDisplay;
        public List<String> displayIdList;
        public List<String> requiredIdList;
        public String multipleChoice;

        @Override
        public String toString() {
            return "DoctorConfigModle{" +
                    "multipleChoice='" + multipleChoice + '\'' +
                    ", isOnlyDisplay='" + isOnlyDisplay + '\'' +
                    ", displayIdList=" + displayIdList +
                    ", requiredIdList=" + requiredIdList +
                    '}';
        }
    }

    public String doctorSelectable;//传-true表示有医生通讯录，传-false表示无医生通讯录
    public DoctorConfigModle doctorConfig;

    public boolean isNative;

    public String workmateSelectable;//true表示有同事通讯录，false表示无同事通讯录
    public WorkmateConfigModle workmateConfig;

    /**
     * Text switch for the department section, like doctorSelectable and workmateSelectable.
     */
    public String departmentSelectable;
    public DepartmentConfigModle departmentConfig;

    //最大选择人数
    public int maxSelectNum;

    /**
     * Raw HashMap with no type parameters, so keys and values come back as unchecked Objects.
     */
    public HashMap selectedUserList;

    /**
     * Prints only the doctor and workmate parts; departments, isNative, maxSelectNum and
     * selectedUserList are left out.
     */
    @Override
    public String toString() {
        return "SelectPeopleBaseModel{" +
                "doctorSelectable='" + doctorSelectable + '\'' +
                ", doctorConfig=" + doctorConfig +
                ", workmateSelectable='" + workmateSelectable + '\'' +
                ", workmateConfig=" + workmateConfig +
                '}';
    }

}
