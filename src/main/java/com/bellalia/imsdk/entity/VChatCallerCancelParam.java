package com.bellalia.imsdk.entity;

import java.io.Serializable;

/** The "invite" payload of video-call events 33 (ended or cancelled) and 35 (a user left). */
public class VChatCallerCancelParam implements Serializable {
    public String fromUSerId;
    public String gid;
    public int roomId;
}
