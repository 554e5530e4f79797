package com.bellalia.imsdk.service;

import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.lisener.UserInfoChangeListener;
import com.bellalia.imsdk.utils.ImUtils;

import de.greenrobot.event.EventBus;
import com.bellalia.imsdk.entity.event.CommonUserUpdate;

/**
 * Finds the sender of a group message: a member stored with the group, else a user known to
 * CommonUserInfoManager (which fetches unknown ones). The listener hears when fetched users arrive.
 */
public class ImGroupUserInfoManager {

    private static final ImGroupUserInfoManager instance = new ImGroupUserInfoManager();
    private UserInfoChangeListener mListener;

    private ImGroupUserInfoManager() {
        EventBus.getDefault().register(this);
    }

    public static ImGroupUserInfoManager getInstance() {
        return instance;
    }

    public void setListener(UserInfoChangeListener listener) {
        mListener = listener;
    }

    public GroupInfo2Bean.Data.UserInfo getUserInfoForId(String groupId, String userId) {
        GroupInfo2Bean.Data.UserInfo u = ImUtils.findUser(new ChatGroupDao().queryForId(groupId), userId);
        return u != null ? u : CommonUserInfoManager.getInstance().getUserInfoForId(userId);
    }

    public void onEventMainThread(CommonUserUpdate update) {
        if (mListener != null) {
            mListener.onUserChange();
        }
    }
}
