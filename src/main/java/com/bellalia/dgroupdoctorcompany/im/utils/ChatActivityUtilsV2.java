package com.bellalia.dgroupdoctorcompany.im.utils;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.imsdk.activities.ChatActivityV2;

/**
 * Opens the chat of a group by its id.
 */
public class ChatActivityUtilsV2 {

    /** bizType is the kind of chat the caller opens ("10": colleagues). */
    public static void openUI(Activity activity, String groupId, String bizType) {
        Intent intent = new Intent(activity, ChatActivityV2.class);
        intent.putExtra(ChatActivityV2.INTENT_EXTRA_GROUP_ID, groupId);
        activity.startActivity(intent);
    }
}
