/*
 * Keeps an in-memory cache of at most 100 user records keyed by user id, and fills cache misses by
 * asking the server in the background. Callers pass ids to checkUserInfoForId, which sends the ids
 * that are neither cached nor already being fetched to a ten-thread pool. The worker claims each
 * id in a shared in-progress set, then sends all claimed ids in one request. Each returned user is
 * cached and announced through an EventBus event, and the request's ids are then removed from the
 * in-progress set.
 */
package com.bellalia.imsdk.service;

import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.po.CommonUserPo;
import com.bellalia.imsdk.db.po.GroupUserPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.event.CommonUserUpdate;
import com.bellalia.imsdk.net.PollingURLs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonUserInfoManager {

    private static final String TAG = "ImGroupUserInfoManager";
    private static CommonUserInfoManager instance;


    /**
     * Ids whose fetch is pending, guarded by locking on the set itself; an id enters in markInWork
     * and leaves in onDone.
     */
    private HashSet<String> WORK_STATE = new HashSet<String>();
    /**
     * When full, the least recently used entry is evicted to make room.
     */
    public LruCache<String, GroupInfo2Bean.Data.UserInfo> userMap = new LruCache<String, GroupInfo2Bean.Data.UserInfo>(100);
    private ExecutorService poolExecutor;

    public static synchronized CommonUserInfoManager getInstance() {
        if (instance == null) {
            instance = new CommonUserInfoManager();
            instance.poolExecutor = Executors.newFixedThreadPool(10);
        }
        return instance;
    }

    /**
     * Returns whether a fetch is already pending for this id.
     */
    private boolean inWork(String userId) {
        synchronized (WORK_STATE) {
            return WORK_STATE.contains(userId);
        }
    }

    /**
     * Returns false if the id was already claimed, so of two workers racing for one id only the
     * first requests it.
     */
    private boolean markInWork(String userId) {
        synchronized (WORK_STATE) {
            return WORK_STATE.add(userId);
        }
    }

    /**
     * Reads the cache only: on a miss it returns null and starts no fetch.
     */
    public GroupInfo2Bean.Data.UserInfo getUserInfoForId(String userId) {
        GroupInfo2Bean.Data.UserInfo info = userMap.get(userId);
        if (info == null) {
            if (inWork(userId)) {
                return null;
            } else {
                return null;
            }
        }

        return info;
    }


    /**
     * Example: for [a, b, c] with a cached and b pending, only [c] is submitted; a duplicated id
     * passes here twice but is claimed once in the worker.
     */
    public void checkUserInfoForId(List<String> userIdList) {
        ArrayList<String> needThreadList = new ArrayList<>();

        for (String userId : userIdList) {
            GroupInfo2Bean.Data.UserInfo info = userMap.get(userId);
            if (info == null && !inWork(userId)) {
                needThreadList.add(userId);
            }
        }
        if (needThreadList.size() > 0) {
            poolExecutor.submit(new FetchInfoThread(needThreadList));
        }
    }

    private class FetchInfoThread implements Runnable {

        List<String> userIdList;

        public FetchInfoThread(List<String> userIdList) {
            this.userIdList = userIdList;
        }

        @Override
        public void run() {
            ArrayList<String> needReqList = new ArrayList<>();
            for (String userId : userIdList) {
                // Claims the id; ids another worker claimed first are skipped.
                if (markInWork(userId)) {
                    // No local lookup: every user not yet in work is requested from the server
                    GroupUserPo info = null;
                    if (info == null) {
                        needReqList.add(userId);
                    } else {
                        addNewInfo(info.toUserInfo());
                        synchronized (WORK_STATE) { WORK_STATE.remove(userId); }
                    }
                }
            }
            // If every id was claimed elsewhere, no request is sent.
            if (needReqList.size() > 0) {
                fetchGroupUserInfo(needReqList);
            }
        }
    }

    private void fetchGroupUserInfo(List<String> userIdList) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onDone() {
                // Frees the whole batch so a later check can request these ids again.
                synchronized (WORK_STATE) {
                    WORK_STATE.removeAll(userIdList);
                }
            }

            @Override
            public void onSuccess(String data) {
                List<CommonUserPo> infoList = JSON.parseArray(data, CommonUserPo.class);
                // An empty or unparsable body caches nothing.
                if (infoList == null || infoList.size() == 0) {
                    return;
                }
                for (CommonUserPo info : infoList) {
                    addNewInfo(info.toUserInfo());
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        // The ids go as one list under the key "userId" in the JSON body.
        params.put("userId", userIdList);
        // method 1 = POST
        DCommonRequestV2 request = new DCommonRequestV2(1, PollingURLs.authUserInfo(), listener);
        request.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    /**
     * Replaces any entry with the same id and posts one update event per user.
     */
    public void addNewInfo(GroupInfo2Bean.Data.UserInfo info) {
        userMap.put(info.id, info);
        EventBus.getDefault().post(new CommonUserUpdate(info));
    }


}
