package com.bellalia.imsdk.entity;

import java.io.Serializable;

/** The "invite" payload of video-call events 31 (reject) and 32 (busy). */
public class VChatRejectParam implements Serializable {
    public int roomId;
    public String gid;
    public String rejectId;
    public int reason;
}
