package com.bellalia.wwhappy.bridge;

import android.content.Context;

import java.util.List;

/** What the host app gives the weekly quiz: its server path, the prize unit and user names. */
public abstract class WWHappyEntryAbstract {
    public abstract boolean isSupportShare();

    public abstract String getBusinessRequestOrg();

    public abstract String getBusinessType();

    public abstract void getUserInfos(Context context, List<String> userIds, UserInfoCallback callback);
}
