package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The "invite" payload of video-call events 30 (invite) and 34 (users added). */
public class VChatInviteParam implements Serializable {
    public int roomId;
    public String gid;
    public String fromUserId;
    public ArrayList<GroupInfo2Bean.Data.UserInfo> userList;
    public List<String> idList;
    public HashMap<String, Integer> intIdMap;
}
