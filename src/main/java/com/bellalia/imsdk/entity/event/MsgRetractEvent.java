package com.bellalia.imsdk.entity.event;

/** Posted when a message is withdrawn. */
public class MsgRetractEvent {
    public String msgId;
    public Object msg;

    public MsgRetractEvent(String msgId, Object msg) {
        this.msgId = msgId;
        this.msg = msg;
    }
}
