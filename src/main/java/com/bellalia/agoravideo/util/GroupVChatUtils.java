/*
 * Parses a group's JSON list of video meeting entries and keeps those whose userIdList contains
 * the signed-in user's id.
 */
package com.bellalia.agoravideo.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.entity.ChatGroupVChatParam;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.ArrayList;
import java.util.List;

/** The video meetings of a group that the signed-in user takes part in. */
public class GroupVChatUtils {

    public static List<ChatGroupVChatParam> findMyRooms(String videoParams) {
        List<ChatGroupVChatParam> mine = new ArrayList<>();
        // Null or empty input returns an empty list without parsing.
        if (TextUtils.isEmpty(videoParams)) {
            return mine;
        }
        List<ChatGroupVChatParam> all = JSON.parseArray(videoParams, ChatGroupVChatParam.class);
        String me = ImUtils.getLoginUserId();
        for (ChatGroupVChatParam p : all) {
            // Entries without a user list are skipped; for example, lists [a,b] and [c] with the
            // signed-in user c keep only the second entry.
            if (p.userIdList != null && p.userIdList.contains(me)) {
                mine.add(p);
            }
        }
        return mine;
    }
}
