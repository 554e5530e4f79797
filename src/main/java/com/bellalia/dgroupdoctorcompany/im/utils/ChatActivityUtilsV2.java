package com.bellalia.dgroupdoctorcompany.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bellalia.dgroupdoctorcompany.im.activity.RepresentDoctorGroupChatActivity;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;

import com.bellalia.imsdk.activities.ChatActivityV2;

/**
 * Opens the chat of a group by its id, titled with the group's name (the stored one when only the
 * id is given).
 */
public class ChatActivityUtilsV2 {

    /** bizType is the kind of chat the caller opens ("10": colleagues, "3_10": reps with doctors). */
    public static void openUI(Context context, String groupId, String bizType) {
        ChatGroupPo stored = new ChatGroupDao().queryForId(groupId);
        openUI(context, groupId, bizType, stored == null ? "" : stored.name);
    }

    /** The chat, titled with the group's name. */
    private static void openUI(Context context, String groupId, String bizType, String name) {
        openUI(context, groupId, bizType, name, 0);
    }

    /** The chat, titled with the group's name, at the message a search found (targetMsgId 0: at the newest). */
    public static void openUI(Context context, String groupId, String bizType, String name, int targetMsgId) {
        Intent intent = new Intent(context, "3_10".equals(bizType) ? RepresentDoctorGroupChatActivity.class : ChatActivityV2.class);
        intent.putExtra(ChatActivityV2.INTENT_EXTRA_GROUP_ID, groupId);
        intent.putExtra(ChatActivityV2.INTENT_EXTRA_GROUP_NAME, name);
        intent.putExtra(ChatActivityV2.INTENT_EXTRA_SEARCH_TARGET, targetMsgId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** As openUI(context, groupId, bizType), for a group that was just made (from a meeting's people). */
    public static void openUI(Context context, String groupId, String bizType, boolean newGroup) {
        openUI(context, groupId, bizType);
    }

    /** The chat of a stored group. */
    public static void openUI(Activity activity, ChatGroupPo group) {
        openUI(activity, group.groupId, group.bizType, group.name);
    }
}
