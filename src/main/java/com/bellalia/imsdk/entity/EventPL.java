package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * An IM event (not a chat message) as the IM server delivers it: its type, its parameters and the
 * server time it was sent at.
 */
public class EventPL implements Serializable {
    public String eventType;
    public Map<String, String> param;
    public long ts;
}
