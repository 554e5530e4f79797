package com.bellalia.imsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.imsdk.ImSdk;

/** Small IM settings: each group's first message id and last polled message time, local files of sent messages, headphone mode. */
public class ImSpUtils {

    private static SharedPreferences sp() {
        return ImSdk.getInstance().context.getSharedPreferences("im_sp_" + ImUtils.getLoginUserId(), Context.MODE_PRIVATE);
    }

    public static String getFirstMsgId(String groupId) {
        return sp().getString("first_msg_" + groupId, null);
    }

    public static void setFirstMsgId(String groupId, String msgId) {
        sp().edit().putString("first_msg_" + groupId, msgId).apply();
    }

    /** The send time of the group's newest message polled from the server (0: none yet). */
    public static long getLastMsgTime(String groupId) {
        return sp().getLong("last_msg_time_" + groupId, 0);
    }

    public static void setLastMsgTime(String groupId, long time) {
        if (time > getLastMsgTime(groupId)) sp().edit().putLong("last_msg_time_" + groupId, time).apply();
    }

    public static String getMsgFilePath(String clientMsgId) {
        return sp().getString("msg_file_" + clientMsgId, null);
    }

    public static void setMsgFilePath(String clientMsgId, String path) {
        sp().edit().putString("msg_file_" + clientMsgId, path).apply();
    }

    public static boolean isHeadphoneMode() {
        return sp().getBoolean("headphone_mode", false);
    }

    public static void setHeadphoneMode(boolean on) {
        sp().edit().putBoolean("headphone_mode", on).apply();
    }
}
