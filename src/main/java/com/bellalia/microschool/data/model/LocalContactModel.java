/*
 * Contract for contact lookups: the current user's id, and user records for a list of ids
 * delivered asynchronously through ListCallBack.
 */
package com.bellalia.microschool.data.model;

import android.support.annotation.NonNull;

import com.bellalia.microschool.data.bean.MicroSchoolUser;

import java.util.List;

public interface LocalContactModel {
    String getCurrentUserId();
    void queryUserInfo(List<String> userId, @NonNull ListCallBack callBack);
    interface ListCallBack {
        void onUserInfoLoad(@NonNull List<MicroSchoolUser> microSchoolUsers);
    }
}
