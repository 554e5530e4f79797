package com.bellalia.imsdk.views;

import com.bellalia.imsdk.db.po.ChatMessagePo;

/** Told what the user does in a chat's message list. */
public interface IMsgEventListenerV2 {
    void onEmptyTouch();

    void onMyAvatarClick();

    void onFriendAvatarClick(String friendUserId);

    void onMessageClick(ChatMessagePo msg);

    void onMessageLongClick(ChatMessagePo msg);

    void onSendAgain(ChatMessagePo msg);
}
