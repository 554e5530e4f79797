/*
 * Stores a chat message locally as sending, posts its fields to the IM server's send endpoint
 * through the shared Volley queue, and stores it again as sent or failed once the answer arrives.
 * One instance serves the app. A per-call callback wins over the listener set on the instance, and
 * that choice is fixed when sendMessage is called. On success the server's msgId and sendTime are
 * copied into the same message object before it is saved and reported.
 */
package com.bellalia.imsdk.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatMessagePo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends chat messages to the IM server. A message is stored locally first (status sending) and
 * marked sent, with the server's id and time, or failed when the answer comes.
 */
public class MessageSenderV2 {

    /**
     * sendSuccessed gets the message after the server's msgId and sendTime were copied into it, so
     * its extra arguments repeat those fields.
     */
    public interface MessageSendCallbackV2 {
        void sendSuccessed(ChatMessagePo msg, String groupId, String msgId, long time);

        void sendFailed(ChatMessagePo msg, int resultCode, String resultMsg);
    }

    private static MessageSenderV2 instance;
    private final Context mContext;
    private MessageSendCallbackV2 mCallback;

    private MessageSenderV2(Context context) {
        // Only the application context is kept, so the shared instance does not hold on to the
        // screen that first asked for it.
        mContext = context.getApplicationContext();
    }

    public static synchronized MessageSenderV2 getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSenderV2(context);
        }
        return instance;
    }

    public void setMessageSendCallbackListener(MessageSendCallbackV2 callback) {
        mCallback = callback;
    }

    public void sendMessage(ChatMessagePo msg) {
        sendMessage(msg, null);
    }

    /** Sends msg; callback, when given, is told instead of the listener set before. */
    public void sendMessage(final ChatMessagePo msg, MessageSendCallbackV2 callback) {
        // Captured now, so a listener set later does not reach a send already in flight.
        final MessageSendCallbackV2 cb = callback != null ? callback : mCallback;
        ImSdk sdk = ImSdk.getInstance();
        // Missing identity fields come from the signed-in user in ImSdk. A sendTime of 0 counts as
        // unset and gets the local clock, which the server's time replaces on success.
        if (msg.clientMsgId == null) msg.clientMsgId = UUID.randomUUID().toString();
        if (msg.fromUserId == null) msg.fromUserId = sdk.userId;
        if (msg.userName == null) msg.userName = sdk.userName;
        if (msg.userPic == null) msg.userPic = sdk.userAvatar;
        if (msg.sendTime == 0) msg.sendTime = System.currentTimeMillis();
        msg.status = ChatMessagePo.STATUS_SENDING;
        final ChatMessageDao dao = new ChatMessageDao();
        // Saved before the request is queued, so the message is stored as sending while it
        // travels; the later saves of the same object update its status.
        dao.save(msg);
        Map<String, Object> body = new HashMap<>();
        body.put("clientMsgId", msg.clientMsgId);
        body.put("groupId", msg.groupId);
        body.put("fromUserId", msg.fromUserId);
        body.put("userName", msg.userName);
        body.put("userPic", msg.userPic);
        body.put("type", msg.type);
        body.put("subType", msg.subType);
        body.put("content", msg.content);
        body.put("param", msg.param);
        ImCommonRequest req = new ImCommonRequest(PollingURLs.sendMsg(), body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject o = JSON.parseObject(response);
                // Only resultCode 1 is success. An answer that parses to null fails with code 0
                // and a fixed text; any other code fails with the server's code and resultMsg,
                // e.g. resultCode 3 gives sendFailed(msg, 3, resultMsg).
                if (o != null && o.getIntValue("resultCode") == 1) {
                    JSONObject data = o.getJSONObject("data");
                    msg.msgId = data.getString("msgId");
                    msg.sendTime = data.getLongValue("sendTime");
                    msg.status = ChatMessagePo.STATUS_SENT;
                    dao.save(msg);
                    if (cb != null) cb.sendSuccessed(msg, msg.groupId, msg.msgId, msg.sendTime);
                } else {
                    failed(o == null ? 0 : o.getIntValue("resultCode"), o == null ? "发送失败" : o.getString("resultMsg"));
                }
            }

            private void failed(int code, String text) {
                msg.status = ChatMessagePo.STATUS_FAILED;
                dao.save(msg);
                if (cb != null) cb.sendFailed(msg, code, text);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                msg.status = ChatMessagePo.STATUS_FAILED;
                dao.save(msg);
                // Transport errors report -1, a code kept apart from the server's result codes.
                if (cb != null) cb.sendFailed(msg, -1, "网络错误");
            }
        });
        VolleyUtil.getQueue(mContext).add(req);
    }
}
