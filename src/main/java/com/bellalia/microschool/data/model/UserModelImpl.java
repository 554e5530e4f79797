/*
 * Resolves user profiles, looking first in the local contact store obtained from ModelFactory and,
 * for a single id, falling back to the server's getSimpleUser endpoint. Local results are wrapped
 * in an MSUserResponse marked successful and passed to the QuiclyHttpUtils.Callback together with
 * their JSON from GsonUtil. Server requests post a JSON body whose userId field is an array of
 * ids, and the callback receives the parsed response directly.
 */
package com.bellalia.microschool.data.model;

import android.support.annotation.NonNull;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BaseModel;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.net.MSUserResponse;
import com.bellalia.microschool.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserModelImpl extends BaseModel implements UserModel {

    @Override
    public void getUserInfo(String userId, final QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback) {

        List<String> needFetchList = new ArrayList<>();
        needFetchList.add(userId);

        ModelFactory.getsLocalContactModel()
                .queryUserInfo(needFetchList, new LocalContactModel.ListCallBack() {
            @Override
            public void onUserInfoLoad(@NonNull List<MicroSchoolUser> schoolUserList) {
                // Keying by user id lets the check below confirm that the requested id was
                // actually returned, not merely that the list is non-empty.
                Map<String, MicroSchoolUser> map = new HashMap<>();
                for (MicroSchoolUser schoolUser : schoolUserList) {
                    map.put(schoolUser.getUserId(), schoolUser);
                }
                if (map.containsKey(userId)) {
                    List<MicroSchoolUser> microSchoolUserList = new ArrayList<>();
                    microSchoolUserList.add(map.get(userId));
                    MSUserResponse r = new MSUserResponse();
                    r.setSuccess(true);
                    r.setData(microSchoolUserList);
                    microSchoolUserCallback.call(true, r, GsonUtil.toJson(r));
                } else {
                    // On a local miss the same one-element list goes to the server, and the
                    // server's response answers the caller directly.
                    fetchUserListFromServer(needFetchList, microSchoolUserCallback);
                }
            }
        });
    }

    @Override
    public void getUserInfo(List<String> userIds, final QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback) {
        // The HashSet removes duplicate ids, so the list sent to the local query does not keep the
        // caller's order.
        Set<String> set = new HashSet<>();
        for (String userId : userIds) {
            set.add(userId);
        }
        List<String> listIdNeedFetch = new ArrayList<>();
        listIdNeedFetch.addAll(set);
        ModelFactory.getsLocalContactModel().queryUserInfo(listIdNeedFetch, new LocalContactModel.ListCallBack() {
            @Override
            public void onUserInfoLoad(@NonNull List<MicroSchoolUser> schoolUserList) {
                // The local result is passed on as successful even when some or all ids were not
                // found, since this overload never asks the server.
                MSUserResponse r = new MSUserResponse();
                r.setSuccess(true);
                r.setData(schoolUserList);
                microSchoolUserCallback.call(true, r, GsonUtil.toJson(r));
            }
        });
    }

    private void fetchUserListFromServer(List<String> needFetchList, QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback) {
        // getAppEnd supplies the base address. The body serialises as a userId array, and the
        // reply is parsed into MSUserResponse.
        final String url = getAppEnd().concat("/auth2/v2/user/getSimpleUser");
        QuiclyHttpUtils mapUtil = QuiclyHttpUtils.createMap().post();
        HashMap<String, Object> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("userId", needFetchList.toArray(new String[needFetchList.size()]));
        mapUtil.setRequestJson(GsonUtil.toJson(objectObjectHashMap));
        mapUtil.request(url, MSUserResponse.class, microSchoolUserCallback);
    }

    /**
     * Wraps one user in a successful single-element response and delivers it with its JSON form.
     */
    private void setUserinfoCallBack(QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback, MicroSchoolUser mData) {
        MSUserResponse r = new MSUserResponse();
        r.setSuccess(true);
        ArrayList<MicroSchoolUser> objects = new ArrayList<>();
        objects.add(mData);
        r.setData(objects);
        microSchoolUserCallback.call(true, r, GsonUtil.toJson(r));
    }

    @Override
    public void getUserInfoFromNet(String userId, QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback) {
        final String url = getAppEnd().concat("/auth2/v2/user/getSimpleUser");
        QuiclyHttpUtils mapUtil = QuiclyHttpUtils.createMap().post();
        HashMap<String, Object> objectObjectHashMap = new HashMap<>();
        // Builds the same request as fetchUserListFromServer, but for a single id and without the
        // local lookup.
        objectObjectHashMap.put("userId", new String[]{userId});
        mapUtil.setRequestJson(GsonUtil.toJson(objectObjectHashMap));
        mapUtil.request(url, MSUserResponse.class, microSchoolUserCallback);
    }

    /**
     * Callback type that delivers one loaded user.
     */
    public interface OnUserLoadCallBack {
        void onUserLoad(MicroSchoolUser microSchoolUserList);
    }
}
