/*
 * Receives the user infos that the host app loads for a list of ids.
 */
package com.bellalia.wwhappy.bridge;

import java.util.List;

public interface UserInfoCallback {
    void onUserInfoLoad(List<WWHappyUserInfo> userInfos);
}
