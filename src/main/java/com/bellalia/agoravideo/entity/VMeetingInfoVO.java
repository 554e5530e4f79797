package com.bellalia.agoravideo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A meeting: its room number, name, creator, the user's role in it (1 host, 2 guest) and its shared docs. */
public class VMeetingInfoVO implements Serializable {
    public String id;
    public String name;
    public String meetingNumber;
    public String creatorId;
    public long beginTime;
    public int joinType;
    public int publicType;
    public int agoraRtcVideoProfile;
    public int currentUserRole;
    public ArrayList<String> comperes;
    public ArrayList<VMeetingDocument> shareFiles;

    public static class VMeetingDocument implements Serializable {
        public String name;
        public String url;
    }
}
