/*
 * Sends a community post to an IM group as a card message and reacts to the send result.
 * sendBusinessCard builds the card fields, serialises them to JSON with Gson, wraps them in a
 * ChatMessagePo and hands it to sendMessage. sendMessage registers a listener on the IM sender and
 * then sends. On success it opens the group chat, shows a toast and forwards the outcome to the
 * caller's optional callback; on failure it shows the error and forwards that instead.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.activity.ChatShareMsgActivity;
import com.bellalia.dgroupdoctorcompany.entity.BridgeForword;
import com.bellalia.dgroupdoctorcompany.entity.ForwordStyle;
import com.bellalia.dgroupdoctorcompany.im.activity.RepresentGroupChatActivity;
import com.bellalia.dgroupdoctorcompany.im.utils.ChatActivityUtilsV2;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ForwordMessage;
import com.bellalia.imsdk.net.MessageSenderV2;

public class ImUtils {

    public static void processShare(final String title, ArchiveItem mItem) {

    }

    /**
     * mItem must be non-null because its url is read; summary may be null, in which case content
     * and digest both stay null.
     */
    public static void sendBusinessCard(final String title, final String summary, final String icon, ArchiveItem mItem, final Activity activity, final ChatGroupPo group, final String groupId, MessageSenderV2.MessageSendCallbackV2 messageSendCallback) {
        BridgeForword info = new BridgeForword();
        ForwordStyle infos = new ForwordStyle();
        infos.footer = "互助社区";
        String titledes = "分享了一篇帖子";
        if (!TextUtils.isEmpty(title)) {
            titledes = title;
        }
        infos.title = titledes;
        if (!TextUtils.isEmpty(icon)) {
            infos.pic = icon;
        }
        infos.sourceIcon = "http://files.example/drugorg/qacomunity.png";
        String content = summary;
        // Summaries longer than 50 characters are cut to their first 49: a 60-character summary
        // keeps characters 0 to 48, while one of exactly 50 is kept whole.
        if (!TextUtils.isEmpty(summary) && summary.length() > 50) {
            content = summary.substring(0, 49);
        }
        infos.content = content;
        infos.url = mItem.url;
        infos.digest = content;
        // The same JSON string is reused below as the chat message param, so the card fields
        // travel with the message itself.
        info.param = GsonUtil.getGson().toJson(infos);

        ChatMessagePo chatMessage = new ChatMessagePo();
        chatMessage.type = 17;
        chatMessage.content = content;
        chatMessage.fromUserId = ImSdk.getInstance().userId;
        // Concatenation turns a null groupId into the text null here, but forwordMessage keeps the
        // raw value and sendMessage checks only that one, so a null or empty id sends nothing.
        chatMessage.groupId = "" + groupId;
        chatMessage.param = info.param;
        ForwordMessage forwordMessage = new ForwordMessage();
        forwordMessage.groupId = groupId;
        ImUtils.sendMessage(activity, group, forwordMessage, messageSendCallback, chatMessage);
    }

    public static void sendMessage(final Activity activity, final ChatGroupPo group, final ForwordMessage forwordMessage, final MessageSenderV2.MessageSendCallbackV2 messageSendCallback, ChatMessagePo chatMessage) {
        // With an empty group id the method returns silently and neither callback is ever called.
        if (!TextUtils.isEmpty(forwordMessage.groupId)) {
            MessageSenderV2 mMessageSender = MessageSenderV2.getInstance(ImSdk.getInstance().context);
            // The listener is set on the sender returned by getInstance, replacing whatever
            // listener it held, so it has to be registered before sendMessage below for this
            // send's result to arrive here.
            mMessageSender.setMessageSendCallbackListener(new MessageSenderV2.MessageSendCallbackV2() {
                @Override
                public void sendSuccessed(ChatMessagePo chatMessagePo, String sendGroupId, String toGroupUserId, long timeStamp) {
                    // With a known group the chat screen opens and the current and share screens
                    // close; without one the group chat is opened by its id alone.
                    if(group!=null) {
                        if (activity != null) {
                            ChatActivityUtilsV2.openUI(activity, group);
                            activity.finish();
                        }
                        MActivityManager.getInstance().finishAppointActivity(ChatShareMsgActivity.class);
                    }else{
                        RepresentGroupChatActivity.openUI(activity, "", forwordMessage.groupId);
                    }
                    if (activity != null) {
                        ToastUtil.showToast(activity, "转发成功");
                    }
                    if (messageSendCallback != null) {
                        messageSendCallback.sendSuccessed(chatMessagePo, sendGroupId, toGroupUserId, timeStamp);
                    }
                }

                @Override
                public void sendFailed(ChatMessagePo chatMessagePo, int resultCode, String resultMsg) {
                    // An empty server message falls back to a generic failure text, and that
                    // replaced text is also what the caller's callback receives.
                    if (TextUtils.isEmpty(resultMsg)) {
                        resultMsg = "转发失败";
                    }
                    ToastUtil.showToast(activity, "" + resultMsg);
                    if (messageSendCallback != null) {
                        messageSendCallback.sendFailed(chatMessagePo, resultCode, resultMsg);
                    }

                }
            });
            mMessageSender.sendMessage(chatMessage);
        }
    }
}
