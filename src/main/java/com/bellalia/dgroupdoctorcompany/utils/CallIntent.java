package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;

import java.util.ArrayList;

import com.bellalia.dgroupdoctorcompany.activity.MainActivity;

/** Screen openings shared by several screens. */
public class CallIntent {

    /** Goes back to the main screen, closing the screens above it. */
    public static void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Opens the colleague picker of a phone meeting (PhoneMeetingContactSelectPeopleActivity, named so
     * that this class does not need the meeting screens in the build) for the chat group's members.
     */
    public static void SelectPeopleActivityForResult(Activity activity, String groupId, ArrayList<CompanyContactListEntity> users,
                                                     int groupType, int requestCode, String from, boolean isBridge, String addContactType) {
        startPicker(activity, "PhoneMeetingContactSelectPeopleActivity", groupId, users, groupType, requestCode, from, isBridge, addContactType);
    }

    /** As SelectPeopleActivityForResult, for a rep-and-doctor group: the doctor picker (ChoiceDoctorForPhoneMeetingActivity). */
    public static void SelectPeopleOrDoctorActivityForResult(Activity activity, String groupId, ArrayList<CompanyContactListEntity> users,
                                                             int groupType, int requestCode, String from, boolean isBridge, String addContactType) {
        startPicker(activity, "ChoiceDoctorForPhoneMeetingActivity", groupId, users, groupType, requestCode, from, isBridge, addContactType);
    }

    private static void startPicker(Activity activity, String screen, String groupId, ArrayList<CompanyContactListEntity> users,
                                    int groupType, int requestCode, String from, boolean isBridge, String addContactType) {
        Intent intent = new Intent().setClassName(activity, "com.bellalia.dgroupdoctorcompany.activity." + screen)
                .putExtra("groupId", groupId).putExtra("groupUsers", users).putExtra("groupType", groupType)
                .putExtra("addContactType", addContactType).putExtra("isBridge", isBridge).putExtra("form", from);
        activity.startActivityForResult(intent, requestCode);
    }
}
