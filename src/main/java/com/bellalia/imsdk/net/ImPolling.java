package com.bellalia.imsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellalia.common.async.NetCheckIntercept;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.EventPL;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Polls the IM server for the signed-in user's events while a screen that wants them is shown
 * (between onResume and onPause) and hands each one to ImObserverManager. It also keeps the
 * offset between the server's clock and this device's.
 */
public class ImPolling {

    private static final long INTERVAL = 3000;
    private static final ImPolling instance = new ImPolling();
    private static long serverTimeDiff;

    private Handler mHandler;
    private int mResumed;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            pollOnce();
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public static ImPolling getInstance() {
        return instance;
    }

    /** Server time minus local time, in milliseconds. */
    public static long getServerTimeDiff() {
        return serverTimeDiff;
    }

    /** Each resume restarts the one poll loop on the current main looper. */
    public void onResume() {
        mResumed++;
        if (mHandler != null) {
            mHandler.removeCallbacks(mPoll);
        }
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(mPoll);
    }

    public void onPause() {
        if (mResumed > 0 && --mResumed == 0 && mHandler != null) {
            mHandler.removeCallbacks(mPoll);
        }
    }

    public void pollOnce() {
        if (ImSdk.getInstance().context == null || ImUtils.getLoginUserId().isEmpty()) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("userId", ImUtils.getLoginUserId());
        ImCommonRequest req = new ImCommonRequest(pollUrl(body), body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject o = JSON.parseObject(response);
                // a session end is handled as for every request of the app
                if (o != null && NetCheckIntercept.onIntercept(o.getString("resultCode"), o.getString("resultMsg"))) {
                    return;
                }
                if (o != null && o.getIntValue("resultCode") == 1) {
                    onPolled(o.getJSONObject("data"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }

    /** The endpoint polled; a subclass may add to the request's body. */
    protected String pollUrl(Map<String, Object> body) {
        return PollingURLs.pollEvents();
    }

    /** The data of a successful reply. */
    protected void onPolled(JSONObject data) {
        serverTimeDiff = data.getLongValue("serverTime") - System.currentTimeMillis();
        JSONArray events = data.getJSONArray("events");
        for (int i = 0; events != null && i < events.size(); i++) {
            ImObserverManager.notifyEvent(events.getObject(i, EventPL.class));
        }
    }
}
