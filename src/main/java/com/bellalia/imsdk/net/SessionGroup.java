package com.bellalia.imsdk.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Creates chat groups and adds members on the IM server; the answer (the group's info) or the
 * failure goes to the screen's callback, whichTask 0 for a chat group, 1 for a group made for a
 * meeting, 2 for added members.
 */
public class SessionGroup {

    /** What a screen is told once the server has answered; whichTask says which request it was. */
    public interface SessionGroupCallback {
        void onGroupInfo(GroupInfo2Bean.Data data, int whichTask);

        void onGroupInfoFailed(String msg);
    }

    private final Context context;
    private SessionGroupCallback callback;

    public SessionGroup(Context context) {
        this.context = context;
    }

    public void setCallback(SessionGroupCallback callback) {
        this.callback = callback;
    }

    /** Creates (or finds) the signed-in user's group of bizType with these users; the callback hears whichTask 1. */
    public void createGroup(List<String> userIds, String bizType) {
        createGroup(userIds, bizType, null, false);
    }

    /** As createGroup(userIds, bizType), named; forMeeting (a group for a meeting's people) is answered the same way. */
    public void createGroup(List<String> userIds, String bizType, String groupName, boolean forMeeting) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("creator", ImUtils.getLoginUserId());
        body.put("userIds", userIds);
        body.put("type", bizType);
        body.put("gname", groupName);
        send(PollingURLs.createGroup(), body, 1);
    }

    public void addGroupUser(List<String> userIds, String groupId) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("gid", groupId);
        body.put("userIds", userIds);
        send(PollingURLs.addGroupUser(), body, 2);
    }

    private void send(String url, HashMap<String, Object> body, final int whichTask) {
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.POST, url, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onGroupInfo(JSON.parseObject(data, GroupInfo2Bean.Data.class), whichTask);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onGroupInfoFailed(msg);
                }
            }
        });
        req.setJsonObject(body);
        VolleyUtil.getQueue(context).add(req);
    }
}
