package com.bellalia.imsdk.net;

import android.content.Context;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

/**
 * Creates chat groups and adds members on the IM server; the answer (the group's info) or the
 * failure goes to the screen's callback.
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
}
