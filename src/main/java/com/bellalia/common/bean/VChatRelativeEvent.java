package com.bellalia.common.bean;

/**
 * EventBus event about a video chat, by type; id names the chat.
 */
public class VChatRelativeEvent {
    public int type;
    public String id;

    public VChatRelativeEvent(int type) {
        this.type = type;
    }
}
