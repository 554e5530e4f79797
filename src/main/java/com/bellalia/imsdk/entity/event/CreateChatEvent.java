package com.bellalia.imsdk.entity.event;

/** Posted when the user asks to start a new chat to forward into. */
public class CreateChatEvent {
    public Object data;

    public CreateChatEvent(Object data) {
        this.data = data;
    }
}
