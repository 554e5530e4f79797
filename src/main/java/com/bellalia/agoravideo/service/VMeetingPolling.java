/*
 * Keeps a meeting's chat up to date in a single adapter. It asks the chat server for messages
 * after the adapter's newest id, appends them and schedules the next poll five seconds later on
 * the main thread; on request it also loads the page before the oldest id. The adapter is the only
 * record of what has been fetched, so both directions take their cursor from it. mPolling keeps
 * one forward request in flight at a time, mCanceled stops rescheduling after cancelTask, and
 * pollImmediately restarts the cycle.
 */
package com.bellalia.agoravideo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellalia.agoravideo.adapter.VMeetingMsgAdapter;
import com.bellalia.agoravideo.entity.VMeetingMsg;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.net.ImCommonRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a live meeting's chat in the adapter: polls for messages newer than the last one every
 * few seconds, and fetches older pages on request.
 */
public class VMeetingPolling {

    public interface VMeetingPollingListener {
        void onNewMsgList(List<VMeetingMsg> list);

        /** list is null when the fetch failed (error says why); more is false at the oldest page. */
        void onOldMsgList(List<VMeetingMsg> list, boolean more, String error);
    }

    private static final long INTERVAL = 5000;
    private static final int PAGE_SIZE = 20;

    private final Context mContext;
    private final String mMeetingId;
    private final VMeetingMsgAdapter mAdapter;
    /**
     * A main-looper handler, so the timed polls run fetchNew on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VMeetingPollingListener mListener;
    private boolean mCanceled;
    private boolean mPolling;

    private final Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            fetchNew();
        }
    };

    public VMeetingPolling(Context context, String meetingId, VMeetingMsgAdapter adapter) {
        this.mContext = context.getApplicationContext();
        this.mMeetingId = meetingId;
        this.mAdapter = adapter;
    }

    public void setListener(VMeetingPollingListener listener) {
        mListener = listener;
    }

    public void pollImmediately() {
        // Any pending tick is dropped before fetching so a second timer chain cannot start; if a
        // request is already in flight, fetchNew returns and that request's callback schedules the
        // next tick.
        mHandler.removeCallbacks(mPollTask);
        mCanceled = false;
        fetchNew();
    }

    public void cancelTask() {
        mCanceled = true;
        mHandler.removeCallbacks(mPollTask);
    }

    private String lastId(boolean newest) {
        List<VMeetingMsg> data = mAdapter.getData();
        // With no messages yet there is no cursor, so lastId is sent empty.
        if (data.isEmpty()) return "";
        return newest ? data.get(data.size() - 1).id : data.get(0).id;
    }

    private void request(final boolean old, final Response.Listener<List<VMeetingMsg>> ok, final Response.ErrorListener fail) {
        Map<String, Object> p = new HashMap<>();
        p.put("bizType", "live_video");
        p.put("bizId", mMeetingId);
        // Forward polls start after the newest (last) message, and older pages end before the
        // oldest (first) message.
        p.put("lastId", lastId(!old));
        p.put("direction", old ? "old" : "new");
        p.put("size", PAGE_SIZE);
        ImCommonRequest req = new ImCommonRequest(VChatUrls.chatMsgList(), p, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject o = JSON.parseObject(response);
                // Only resultCode 1 counts as success. Any other code, or a body that parses to
                // null, goes to the error listener with the server's resultMsg or a fixed text.
                if (o != null && o.getIntValue("resultCode") == 1) {
                    ok.onResponse(JSON.parseArray(o.getString("data"), VMeetingMsg.class));
                } else {
                    fail.onErrorResponse(new VolleyError(o == null ? "获取消息失败" : o.getString("resultMsg")));
                }
            }
        }, fail);
        VolleyUtil.getQueue(mContext).add(req);
    }

    private void fetchNew() {
        // Prevents overlapping forward requests, which would append the same messages twice.
        if (mPolling) return;
        mPolling = true;
        request(false, new Response.Listener<List<VMeetingMsg>>() {
            @Override
            public void onResponse(List<VMeetingMsg> list) {
                mPolling = false;
                // A response that arrives after cancelTask is dropped and no new tick is
                // scheduled; mPolling is cleared first so a later pollImmediately can start again.
                if (mCanceled) return;
                if (!list.isEmpty()) {
                    mAdapter.addNew(list);
                }
                if (mListener != null) mListener.onNewMsgList(list);
                // The next poll is scheduled only after this one finishes, so polls are INTERVAL
                // apart plus the request time.
                mHandler.postDelayed(mPollTask, INTERVAL);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPolling = false;
                // Errors keep the cycle going unless it was canceled; the cursor is unchanged, so
                // the retry asks for the same range.
                if (!mCanceled) mHandler.postDelayed(mPollTask, INTERVAL);
            }
        });
    }

    public void fetchOld() {
        request(true, new Response.Listener<List<VMeetingMsg>>() {
            @Override
            public void onResponse(List<VMeetingMsg> list) {
                mAdapter.addOld(list);
                // A full page is taken to mean older messages may remain; for example, 20 returned
                // gives more=true and 13 gives more=false.
                if (mListener != null) mListener.onOldMsgList(list, list.size() >= PAGE_SIZE, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure more stays true, so the caller may try again.
                if (mListener != null) mListener.onOldMsgList(null, true, error.getMessage());
            }
        });
    }
}
