/*
 * Reads the contacts picked for a phone meeting from the static shared list
 * SelectPeopleActivity.listsHorizon, whose BaseSearch items may be CompanyContactListEntity or
 * Doctor objects. The methods turn that list into user ids, copy it, or hand it out directly. The
 * overload that takes a group list also empties the shared list once it has read it, so later
 * reads see no selection until the user picks again.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.text.TextUtils;

import com.bellalia.dgroupdoctorcompany.activity.SelectPeopleActivity;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.imsdk.net.SessionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 调用电话会议部分业务集中处理
 */
public class PhoneMeetingUtils {
    private static SessionGroup groupTool;

    /**
     * 获取当前联系人id
     */
    public static List<String> getIdsList() {
        List<String> data = new ArrayList<String>();
        // Items that are neither CompanyContactListEntity nor Doctor are skipped; unlike the
        // overload below, null or empty ids are still added here.
        for (BaseSearch bo : SelectPeopleActivity.listsHorizon) {
            if (bo instanceof CompanyContactListEntity) {
                CompanyContactListEntity ce = (CompanyContactListEntity) bo;
                data.add(ce.userId);
            } else if (bo instanceof Doctor) {
                Doctor c = (Doctor) bo;
                data.add(c.userId);

            }
        }
        return data;
    }

    /**
     * 获取当前联系人id，isCurrent 为 true 时同时加入 mGroupUsers 中的人员，之后清空已选列表
     */
    public static List<String> getIdsList(boolean isCurrent, ArrayList<CompanyContactListEntity> mGroupUsers) {
        List<String> data = new ArrayList<String>();
        for (BaseSearch bo : SelectPeopleActivity.listsHorizon) {
            if (bo instanceof CompanyContactListEntity) {
                CompanyContactListEntity ce = (CompanyContactListEntity) bo;
                if (!TextUtils.isEmpty(ce.userId))
                    data.add(ce.userId);
            } else if (bo instanceof Doctor) {
                Doctor c = (Doctor) bo;
                if (!TextUtils.isEmpty(c.userId))
                    data.add(c.userId);
            }
        }
        // Group members are appended after the picked contacts and no duplicates are removed, so a
        // user who is in both lists appears twice.
        if (isCurrent) {
            for (BaseSearch bo : mGroupUsers) {
                if (bo instanceof CompanyContactListEntity) {
                    CompanyContactListEntity ce = (CompanyContactListEntity) bo;
                    if (!TextUtils.isEmpty(ce.userId))
                        data.add(ce.userId);
                } else if (bo instanceof Doctor) {
                    Doctor c = (Doctor) bo;
                    if (!TextUtils.isEmpty(c.userId))
                        data.add(c.userId);
                }
            }
        }

        // The shared selection is cleared only after both lists have been read; calling this
        // overload a second time returns only the group members.
        isClear();
        return data;
    }

    public static void isClear() {
        SelectPeopleActivity.listsHorizon.clear();
    }

    public static List<BaseSearch> getUsersList() {
        List<BaseSearch> data = new ArrayList<BaseSearch>();
        // Returns a shallow copy, so the caller can change the returned list without changing the
        // shared selection.
        data.addAll(SelectPeopleActivity.listsHorizon);
        return data;
    }

    public static List<BaseSearch> getContract() {
        // Returns the live shared list itself, so any change the caller makes also changes the
        // current selection.
        return SelectPeopleActivity.listsHorizon;
    }

}
