package com.bellalia.imsdk.service;

import com.bellalia.agoravideo.util.VChatEventUtils;
import com.bellalia.imsdk.entity.EventPL;

/** The IM module's own handling of incoming events: the video-call events go to VChatEventUtils. */
public class ImEventManager {

    public static boolean handleEvent(EventPL event) {
        return event != null && event.eventType != null && VChatEventUtils.handleEvent(event);
    }
}
