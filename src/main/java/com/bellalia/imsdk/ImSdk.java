package com.bellalia.imsdk;

import android.content.Context;

import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.out.OnImSdkListener;

/**
 * The IM module's state: the application context and the signed-in user. The application sets
 * context when it starts and the user fields after sign-in; logout() clears the user.
 */
public class ImSdk {

    private static final ImSdk instance = new ImSdk();

    public Context context;
    public String userId;
    public String userName;
    public String userAvatar;

    public static ImSdk getInstance() {
        return instance;
    }

    public OnImSdkListener getImSdkListener() {
        return ImObserverManager.imSdkListener;
    }

    public void logout() {
        userId = null;
        userName = null;
        userAvatar = null;
    }
}
