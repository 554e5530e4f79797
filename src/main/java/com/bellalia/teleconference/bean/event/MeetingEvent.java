/*
 * Mutable meeting event: the two-argument constructor sets only channel id and what, so room id
 * stays 0 and the other strings stay null until assigned.
 */
package com.bellalia.teleconference.bean.event;

public class MeetingEvent {

    public String mChannelId;
    public int mRoomId;
    public int what;
    public String type;
    public String userInfos;

    public MeetingEvent(){

    }
    public MeetingEvent(String mChannelId, int what) {
        this.mChannelId = mChannelId;
        this.what = what;
    }
}
