package com.bellalia.imsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImSpUtils;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Polls the IM server for the new messages of the signed-in user's groups while a chat or the
 * message list is shown (between onResume and onPause of its listener): each group's messages
 * newer than the last one polled go into ChatMessageDao, groups new to this device into
 * ChatGroupDao, and the listeners are told.
 */
public class MessagePollingV2 {

    public interface OnNewMessageListener {
        void onNewMessages(List<ChatMessagePo> msgs);
    }

    private static final long INTERVAL = 3000;
    private static final MessagePollingV2 instance = new MessagePollingV2();

    private Handler mHandler;
    private final List<OnNewMessageListener> mListeners = new ArrayList<>();

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            pollOnce();
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public static MessagePollingV2 getInstance() {
        return instance;
    }

    /** The listener is told of new messages; the one poll loop restarts on the current main looper. */
    public void onResume(OnNewMessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mPoll);
        }
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(mPoll);
    }

    public void onPause(OnNewMessageListener listener) {
        if (mListeners.remove(listener) && mListeners.isEmpty() && mHandler != null) {
            mHandler.removeCallbacks(mPoll);
        }
    }

    public void pollOnce() {
        if (ImSdk.getInstance().context == null || ImUtils.getLoginUserId().isEmpty()) {
            return;
        }
        Map<String, Long> last = new HashMap<>();
        for (ChatGroupPo g : new ChatGroupDao().queryInBizTypeExcept(null, null)) {
            last.put(g.groupId, ImSpUtils.getLastMsgTime(g.groupId));
        }
        Map<String, Object> body = new HashMap<>();
        body.put("userId", ImUtils.getLoginUserId());
        body.put("lastTimes", last);
        ImCommonRequest req = new ImCommonRequest(PollingURLs.pollMessages(), body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject o = JSON.parseObject(response);
                if (o == null || o.getIntValue("resultCode") != 1) {
                    return;
                }
                JSONObject data = o.getJSONObject("data");
                ChatGroupDao groupDao = new ChatGroupDao();
                JSONArray groups = data.getJSONArray("groups");
                for (int i = 0; groups != null && i < groups.size(); i++) {
                    groupDao.saveOldGroupInfo(groups.getObject(i, GroupInfo2Bean.Data.class));
                }
                List<ChatMessagePo> msgs = JSON.parseArray(data.getString("messages"), ChatMessagePo.class);
                if (msgs == null || msgs.isEmpty()) {
                    return;
                }
                ChatMessageDao dao = new ChatMessageDao();
                for (ChatMessagePo m : msgs) {
                    if (m.clientMsgId == null) m.clientMsgId = m.msgId;
                    m.status = ChatMessagePo.STATUS_SENT;
                    dao.save(m);
                    ImSpUtils.setLastMsgTime(m.groupId, m.sendTime);
                    ChatGroupPo g = groupDao.queryForId(m.groupId);
                    if (g != null && !m.isMySend()) {
                        g.unreadCount++;
                        groupDao.save(g);
                    }
                }
                for (OnNewMessageListener l : new ArrayList<>(mListeners)) {
                    l.onNewMessages(msgs);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }
}
