/*
 * Builds the member id list for a chat group and passes it to the SessionGroup call chosen by a
 * CreatMeetingType constant. getIdsList reads the static selection
 * SelectPeopleActivity.listsHorizon, so that list must be filled before createGroup runs. Ids from
 * currentDoctors are appended only when the chosen case asks for them.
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

public class CreatGroupUtils {


    /**
     * 创建群聊
     *
     * @param type
     * @param groupId
     * @param groupTool
     * @param currentDoctors
     */
    public static void createGroup(int type, String groupId, SessionGroup groupTool, ArrayList<CompanyContactListEntity> currentDoctors) {
        // The doctor transfer cases and the default case pass true, which adds the current
        // doctors' ids. The transfer cases use the type string "3_10", while the default uses
        // "10". The two group cases call the four-argument overload with null and true.
        switch (type) {
            case CreatMeetingType.CREAT_SINGLE:// 单人问诊创建群聊
                groupTool.createGroup(getIdsList(false, currentDoctors), "10");
                break;
            case CreatMeetingType.CREAT_SINGLE_TO_DOCTOR:// 单人问诊转交医生创建群聊
                groupTool.createGroup(getIdsList(true, currentDoctors), "3_10");
                break;
            case CreatMeetingType.CREAT_GROUP:// 普通群组
                groupTool.createGroup(getIdsList(false, currentDoctors), "10", null, true);
                break;
            case CreatMeetingType.CREAT_GROUP_DOCTOR:// 群聊转交医生
                groupTool.createGroup(getIdsList(true, currentDoctors), "3_10", null, true);
                break;
            case CreatMeetingType.ADD_USERINFO:// 当前群组添加人员
                // groupId is read only here, and the creation cases ignore it.
                groupTool.addGroupUser(getIdsList(false, currentDoctors), groupId);
                break;
            default:
                groupTool.createGroup(getIdsList(true, currentDoctors), "10");
                break;
        }

    }

    /**
     * 收集已选人员的 userId，需要时再加入当前人员
     *
     * @param isNeedCurrent
     * @param currentDoctors
     */
    public static List<String> getIdsList(boolean isNeedCurrent, ArrayList<CompanyContactListEntity> currentDoctors) {
        // A new list is built on each call: selected ids come first, then current ones.
        List<String> list = new ArrayList<String>();
        // Entries of other BaseSearch subtypes are skipped. Selected ids get no empty check and
        // nothing is de-duplicated. For example, selected A and B with current B and the flag true
        // gives A, B, B.
        for (BaseSearch doctor : SelectPeopleActivity.listsHorizon) {
            if (doctor instanceof CompanyContactListEntity) {
                CompanyContactListEntity companyContactListEntity = (CompanyContactListEntity) doctor;
                list.add(companyContactListEntity.userId);
            } else if (doctor instanceof Doctor) {
                Doctor doctor1 = (Doctor) doctor;
                list.add(doctor1.userId);
            }
        }
        // A null currentDoctors or a false flag leaves only the selected ids.
        if (currentDoctors != null) {
            if (isNeedCurrent) {
                for (BaseSearch doctor : currentDoctors) {
                    if (doctor instanceof CompanyContactListEntity) {
                        CompanyContactListEntity companyContactListEntity = (CompanyContactListEntity) doctor;
                        // TextUtils.isEmpty also treats null as empty, so current entries that
                        // have no userId are dropped.
                        if (!TextUtils.isEmpty(companyContactListEntity.userId)) {
                            list.add(companyContactListEntity.userId);
                        }
                    } else if (doctor instanceof Doctor) {
                        Doctor doctor1 = (Doctor) doctor;
                        if (!TextUtils.isEmpty(doctor1.userId)) {
                            list.add(doctor1.userId);
                        }
                    }
                }
            }
        }
        return list;
    }
}
