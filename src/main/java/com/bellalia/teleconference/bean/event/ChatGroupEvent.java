/*
 * Event object wrapping a single ChatGroupPo, stored exactly as passed to the constructor.
 */
package com.bellalia.teleconference.bean.event;

import com.bellalia.imsdk.db.po.ChatGroupPo;

public class ChatGroupEvent {

    public ChatGroupPo group;

    public ChatGroupEvent(ChatGroupPo group) {
        this.group = group;
    }
}
