/*
 * Gives the rest of the IM module the signed-in user's id, a lookup of a group member by id, and
 * Universal Image Loader display options. The member lookup parses the group's stored member JSON
 * into a map keyed by user id on every call. The two option sets differ only in that the avatar
 * set draws its bitmaps rounded.
 */
package com.bellalia.imsdk.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Helpers of the IM module: the signed-in user, group members and image options. */
public class ImUtils {

    /**
     * Built once when the class loads, so every caller shares this one options object.
     */
    public static final DisplayImageOptions COMMON_AVATAR_OPTIONS = getAvatarCircleImageOptions();

    /** The signed-in user's id, "" before sign-in. */
    public static String getLoginUserId() {
        String id = ImSdk.getInstance().userId;
        return id == null ? "" : id;
    }

    /**
     * Keys each member by id. A null list gives an empty map, and when two members share an id the
     * later one in the list wins.
     */
    public static Map<String, GroupInfo2Bean.Data.UserInfo> userList2UserInfoMap(List<GroupInfo2Bean.Data.UserInfo> list) {
        Map<String, GroupInfo2Bean.Data.UserInfo> map = new HashMap<>();
        if (list != null) {
            for (GroupInfo2Bean.Data.UserInfo u : list) {
                map.put(u.id, u);
            }
        }
        return map;
    }

    /** The member with this id in the group, or null. */
    public static GroupInfo2Bean.Data.UserInfo findUser(ChatGroupPo po, String userId) {
        if (po == null || TextUtils.isEmpty(po.groupUsers) || userId == null) {
            return null;
        }
        // The member list is parsed again on every call, so each lookup costs a full JSON parse of
        // the group's members.
        return userList2UserInfoMap(JSON.parseArray(po.groupUsers, GroupInfo2Bean.Data.UserInfo.class)).get(userId);
    }

    /**
     * RGB_565 uses two bytes per pixel and has no alpha. A corner radius of 1000 px is more than
     * half the side of any square avatar under 2000 px, so such an avatar is drawn as a circle.
     */
    public static DisplayImageOptions getAvatarCircleImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(1000)).build();
    }

    public static DisplayImageOptions getNormalImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
