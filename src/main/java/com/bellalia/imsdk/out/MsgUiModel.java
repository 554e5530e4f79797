package com.bellalia.imsdk.out;

import com.bellalia.imsdk.db.po.ChatGroupPo;

/** What a message handler needs to know about the chat it works for. */
public interface MsgUiModel {
    int chatType();

    String getGroupId();

    ChatGroupPo getGroupPo();

    boolean isObserveMode();

    boolean isRemovedFromGroup();

    boolean shouldSendSecret();
}
