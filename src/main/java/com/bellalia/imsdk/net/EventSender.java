/*
 * Posts IM events to the IM server as JSON through the shared Volley queue, with the signed-in
 * user as fromUserId. A single process-wide instance keeps only the application context. The
 * optional OnResultListener gets true when the reply's resultCode is 1, and false for any other
 * reply or for a network error.
 */
package com.bellalia.imsdk.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends IM events (not chat messages) through the IM server to users named as "id|id|"; each
 * recipient picks them up with its polling.
 */
public class EventSender {

    public interface OnResultListener {
        void onResult(boolean success);
    }

    private static EventSender instance;
    private final Context mContext;

    private EventSender(Context context) {
        // The application context outlives any activity that is passed in, which matters because
        // instance is static.
        mContext = context.getApplicationContext();
    }

    public static synchronized EventSender getInstance(Context context) {
        if (instance == null) {
            instance = new EventSender(context);
        }
        return instance;
    }

    public void sendEvent(int eventType, String toIds, Map<String, String> param) {
        sendEvent(eventType, toIds, param, null);
    }

    public void sendEvent(int eventType, String toIds, Map<String, String> param, final OnResultListener listener) {
        Map<String, Object> body = new HashMap<>();
        // eventType is sent as a string, and toIds is passed unchanged, so callers build the id
        // list in its expected form themselves.
        body.put("eventType", String.valueOf(eventType));
        body.put("toIds", toIds);
        body.put("param", param);
        body.put("fromUserId", ImUtils.getLoginUserId());
        ImCommonRequest req = new ImCommonRequest(PollingURLs.sendEvent(), body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject o = JSON.parseObject(response);
                // A null parse result counts as failure, the same as a resultCode other than 1.
                if (listener != null) listener.onResult(o != null && o.getIntValue("resultCode") == 1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without a listener, both the result and any error go unseen, so the send is
                // fire-and-forget.
                if (listener != null) listener.onResult(false);
            }
        });
        VolleyUtil.getQueue(mContext).add(req);
    }
}
