package com.bellalia.dgroupdoctorcompany.im.events;

/**
 * Posted when a chat group's messages were cleared; an open chat of that group empties its list.
 */
public class ClearMsgEvent {

    public String groupId;

    public ClearMsgEvent(String groupId) {
        this.groupId = groupId;
    }
}
