package com.bellalia.imsdk.entity.event;

/** Posted when an image was sent into a group. */
public class SendImgEvent {
    public String groupId;

    public SendImgEvent(String groupId) {
        this.groupId = groupId;
    }
}
