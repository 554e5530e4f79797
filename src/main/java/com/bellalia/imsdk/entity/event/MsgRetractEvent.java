/*
 * Carries the withdrawn message's id together with its ChatMessagePo row.
 */
package com.bellalia.imsdk.entity.event;

import com.bellalia.imsdk.db.po.ChatMessagePo;

/** Posted when a message is withdrawn. */
public class MsgRetractEvent {
    public String msgId;
    public ChatMessagePo msg;

    public MsgRetractEvent(String msgId, ChatMessagePo msg) {
        this.msgId = msgId;
        this.msg = msg;
    }
}
