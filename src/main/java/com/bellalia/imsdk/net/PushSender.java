package com.bellalia.imsdk.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the IM server to push a notification (text, extra params such as the sound) to users'
 * devices, e.g. a call invitation for members whose app is not running.
 */
public class PushSender {

    private static PushSender instance;
    private final Context mContext;

    private PushSender(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushSender getInstance(Context context) {
        if (instance == null) {
            instance = new PushSender(context);
        }
        return instance;
    }

    /** offline: push only to the users who are not online in the IM. */
    public void sendPushMessage(String content, String[] toUserIds, Map<String, String> params, boolean offline) {
        Map<String, Object> body = new HashMap<>();
        body.put("content", content);
        body.put("toUserIds", Arrays.asList(toUserIds));
        body.put("param", params);
        body.put("offline", offline);
        body.put("fromUserId", ImUtils.getLoginUserId());
        VolleyUtil.getQueue(mContext).add(new ImCommonRequest(PollingURLs.sendPush(), body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }
}
