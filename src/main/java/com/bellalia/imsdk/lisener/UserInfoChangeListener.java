package com.bellalia.imsdk.lisener;

/** Told when cached user information changed. */
public interface UserInfoChangeListener {
    void onUserChange();
}
