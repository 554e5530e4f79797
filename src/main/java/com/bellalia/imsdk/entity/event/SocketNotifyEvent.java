package com.bellalia.imsdk.entity.event;

import java.util.Map;

/** Posted for each server notice (bizType, businessType, action, bizId, ...). */
public class SocketNotifyEvent {
    public Map<String, Object> params;

    public SocketNotifyEvent(Map<String, Object> params) {
        this.params = params;
    }
}
