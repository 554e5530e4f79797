package com.bellalia.imsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.imsdk.ImSdk;

/** Small IM settings: each group's first message id, local files of sent messages, headphone mode. */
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
