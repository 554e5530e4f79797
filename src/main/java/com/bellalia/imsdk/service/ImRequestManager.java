/*
 * Turns other modules' requests into ChatMessagePo objects and hands each to the shared
 * MessageSenderV2, which stores, sends and reports it. newMessage gives every message a fresh
 * clientMsgId and the signed-in user as sender, while sendTime and status are left for the sender
 * to set. The per-kind methods fill content, the text shown in the chat, and param, a JSON string
 * whose shape depends on the type. forwardMsg adapts the sender's callback to a
 * SimpleResultListener.
 */
package com.bellalia.imsdk.service;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListener;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.entity.ImgTextMsgV2;
import com.bellalia.imsdk.net.MessageSenderV2;

import java.util.UUID;

/**
 * Builds and sends the IM messages other modules ask for: text, files, forwarded cards and
 * red-packet notices. Message types: 1 text, 9 file, 17 card, 8 red-packet notice; a forwarded
 * message keeps its own type.
 */
public class ImRequestManager {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_ARCHIVE = 9;
    public static final int TYPE_IMG_TEXT = 17;
    public static final int TYPE_RED_NOTICE = 8;

    /**
     * sendTime stays 0 here, so MessageSenderV2 stamps it with the local clock when sending.
     */
    private static ChatMessagePo newMessage(int type, String groupId) {
        ChatMessagePo po = new ChatMessagePo();
        po.clientMsgId = UUID.randomUUID().toString();
        po.type = type;
        po.groupId = groupId;
        po.fromUserId = ImSdk.getInstance().userId;
        po.userName = ImSdk.getInstance().userName;
        po.userPic = ImSdk.getInstance().userAvatar;
        return po;
    }

    private static void send(ChatMessagePo po, MessageSenderV2.MessageSendCallbackV2 callback) {
        // Goes through the singleton with the SDK's context; a null callback lets the sender's own
        // listener hear the result.
        MessageSenderV2.getInstance(ImSdk.getInstance().context).sendMessage(po, callback);
    }

    public static void sendText(String text, String groupId, MessageSenderV2.MessageSendCallbackV2 callback) {
        sendText(text, groupId, callback, null);
    }

    /** atUserIds names the users the text mentions ("id|id|"), or null. */
    public static void sendText(String text, String groupId, MessageSenderV2.MessageSendCallbackV2 callback, String atUserIds) {
        ChatMessagePo po = newMessage(TYPE_TEXT, groupId);
        po.content = text;
        if (atUserIds != null) {
            // toJSONString quotes and escapes the ids, so a|b| becomes the param
            // {"atUserIds":"a|b|"}. With null, param stays unset.
            po.param = "{\"atUserIds\":" + JSON.toJSONString(atUserIds) + "}";
        }
        send(po, callback);
    }

    public static void sendArchive(ArchiveItem item, String groupId, MessageSenderV2.MessageSendCallbackV2 callback) {
        ChatMessagePo po = newMessage(TYPE_ARCHIVE, groupId);
        ChatMessageV2.ArchiveMsgParam p = new ChatMessageV2.ArchiveMsgParam();
        // The item's fields map onto the file param: fileId to key, url to uri and suffix to
        // format; the name is also the visible content.
        p.key = item.fileId;
        p.uri = item.url;
        p.name = item.name;
        p.format = item.suffix;
        p.size = item.size;
        po.content = item.name;
        po.param = JSON.toJSONString(p);
        send(po, callback);
    }

    public static void sendRedNoticeMessage(String sendUserName, String receiveUserName, String groupId, String toUserId,
                                            ChatMessageV2.RedNoticeParam param, MessageSenderV2.MessageSendCallbackV2 callback) {
        ChatMessagePo po = newMessage(TYPE_RED_NOTICE, groupId);
        // The caller's param object is changed in place: both names are written into it before it
        // is serialized.
        param.sendUserName = sendUserName;
        param.receiveUserName = receiveUserName;
        po.content = receiveUserName + "领取了" + sendUserName + "的红包";
        po.param = JSON.toJSONString(param);
        send(po, callback);
    }

    /**
     * Forwards into a group: type 0 resends the stored message msgId as it is, any other type a
     * card (title, description, picture, link).
     */
    public static void forwardMsg(ForwardMsgInfo info, String groupId, int style, final SimpleResultListener listener) {
        // Type 0 must find the stored message; if it is gone the listener hears a fixed error text
        // and nothing is sent or saved.
        ChatMessagePo stored = info.type == 0 ? new ChatMessageDao().queryMsgById(info.msgId) : null;
        if (info.type == 0 && stored == null) {
            if (listener != null) listener.onError("转发失败");
            return;
        }
        ChatMessagePo po;
        if (stored != null) {
            // The copy keeps the stored type, content and param but gets a new clientMsgId and the
            // current user as sender, so it is a separate message in the target group.
            po = newMessage(stored.type, groupId);
            po.content = stored.content;
            po.param = stored.param;
        } else {
            // For the card, title is also the content, desc becomes digest, and params goes along
            // as bizParam with the caller's style.
            po = newMessage(TYPE_IMG_TEXT, groupId);
            ImgTextMsgV2 card = new ImgTextMsgV2();
            card.title = info.title;
            card.digest = info.desc;
            card.pic = info.picUrl;
            card.url = info.url;
            card.style = style;
            card.bizParam = info.params;
            po.content = info.title;
            po.param = JSON.toJSONString(card);
        }
        // Success and failure of the send become onSuccess and onError(resultMsg); the server's
        // msgId and time are not passed on.
        send(po, new MessageSenderV2.MessageSendCallbackV2() {
            @Override
            public void sendSuccessed(ChatMessagePo msg, String gid, String msgId, long time) {
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void sendFailed(ChatMessagePo msg, int resultCode, String resultMsg) {
                if (listener != null) listener.onError(resultMsg);
            }
        });
    }

    /** Clears the group's messages on this device. */
    public static void clearGroupMsg(String groupId, SimpleResultListener listener) {
        // Only the local store is cleared, and onSuccess follows at once on the calling thread.
        new ChatMessageDao().clearMsgInGroup(groupId);
        if (listener != null) listener.onSuccess();
    }
}
