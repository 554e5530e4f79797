package com.bellalia.dgroupdoctorcompany.im.events;

/**
 * Posted when users were added to a chat group; an open chat of that group closes.
 */
public class AddGroupUserEvent {

    public String groupId;

    public AddGroupUserEvent(String groupId) {
        this.groupId = groupId;
    }
}
