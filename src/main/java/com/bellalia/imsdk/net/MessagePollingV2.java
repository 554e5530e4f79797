package com.bellalia.imsdk.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImSpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Polls the IM server for the new messages of the signed-in user's groups while a chat or the
 * message list is shown (between onResume and onPause of its listener): each group's messages
 * newer than the last one polled go into ChatMessageDao, groups new to this device into
 * ChatGroupDao, and the listeners are told. It runs on ImPolling's loop.
 */
public class MessagePollingV2 extends ImPolling {

    public interface OnNewMessageListener {
        void onNewMessages(List<ChatMessagePo> msgs);
    }

    private static final MessagePollingV2 instance = new MessagePollingV2();

    private final List<OnNewMessageListener> mListeners = new ArrayList<>();

    public static MessagePollingV2 getInstance() {
        return instance;
    }

    /** The listener is told of new messages until its onPause. */
    public void onResume(OnNewMessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            onResume();
        }
    }

    public void onPause(OnNewMessageListener listener) {
        if (mListeners.remove(listener)) {
            onPause();
        }
    }

    @Override
    protected String pollUrl(Map<String, Object> body) {
        Map<String, Long> last = new HashMap<>();
        for (ChatGroupPo g : new ChatGroupDao().queryInBizTypeExcept(null, null)) {
            last.put(g.groupId, ImSpUtils.getLastMsgTime(g.groupId));
        }
        body.put("lastTimes", last);
        return PollingURLs.pollMessages();
    }

    @Override
    protected void onPolled(JSONObject data) {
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
}
