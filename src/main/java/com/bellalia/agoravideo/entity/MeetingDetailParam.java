package com.bellalia.agoravideo.entity;

import java.util.List;

/** The body of the meeting server's start, invite, join, exit and end calls. */
public class MeetingDetailParam {
    public String channelId;
    public String gid;
    public String sponsor;
    public String inviter;
    public String invitees;
    public List<String> inviteesList;
    public String meetingName;
    public int meetingType;
    public String joinWay;
}
