/*
 * Opens the IM chat screen on a colleagues' group, passing the group id and name as the base
 * chat's extras.
 */
package com.bellalia.dgroupdoctorcompany.im.activity;

import android.content.Context;
import android.content.Intent;

import com.bellalia.imsdk.activities.ChatActivityV2;

/**
 * A colleagues' group chat: the IM chat screen opened on a group.
 */
public class RepresentGroupChatActivity extends ChatActivityV2 {

    public static void openUI(Context context, String groupName, String groupId) {
        Intent intent = new Intent(context, RepresentGroupChatActivity.class);
        intent.putExtra(INTENT_EXTRA_GROUP_ID, groupId);
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, groupName);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
