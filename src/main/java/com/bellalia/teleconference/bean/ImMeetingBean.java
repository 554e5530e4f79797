package com.bellalia.teleconference.bean;

import java.io.Serializable;

/** A group's phone meeting as stored with the group: its channel, creator and status ("1" running). */
public class ImMeetingBean implements Serializable {
    private String channelId;
    private String creater;
    private String confStatus;

    public String getChannelId() {
        return channelId;
    }

    public String getCreater() {
        return creater;
    }

    public String getConfStatus() {
        return confStatus;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public void setConfStatus(String confStatus) {
        this.confStatus = confStatus;
    }
}
