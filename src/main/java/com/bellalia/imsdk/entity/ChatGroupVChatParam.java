package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.List;

/** A video or phone meeting running in a chat group. */
public class ChatGroupVChatParam implements Serializable {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PHONE = 2;

    public String roomId;
    public String creator;
    public String meetingName;
    public int meetingType;
    public List<String> userIdList;

    public int getSize() {
        return userIdList == null ? 0 : userIdList.size();
    }
}
