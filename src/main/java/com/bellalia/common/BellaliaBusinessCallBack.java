/*
 * Contract that a client app implements to give shared code its app-specific behaviour: user info,
 * tokens and session ids, assistant actions, app update, logout, auth checks and sharing. The type
 * parameter T is the user-info type that getUserInfo returns.
 */
package com.bellalia.common;

import android.content.Context;

/**
 * 业务回调
 */
public interface BellaliaBusinessCallBack<T> {

    /**
     * 获取医助数量
     */
    int getAssistantCount(Context context);

    /**
     * 更新医助
     */
    void updateAssistant();

    /**
     * 更新APP
     */
    void updateApp(Context context);

    /**
     * 登出app
     */
    void LoginOutApp(Context context);

    /**
     * 权限校验
     */
    boolean authCheck(Context context);

    /**
     * 分享信息到医助
     */
    void shareToAssistant(Context context, String type, String action, int shareNumbers);

    /**
     * 点击医助消息通知
     */
    <B> void clickImChatItem(Context context, String fromId, B msg, int timeLen);

    /**
     * Member interfaces are implicitly static, so this T is its own type parameter and not the
     * outer one.
     */
    interface MedicineCompany<T> {
        void openFileAction(Context context, T file);
    }

    /**
     * 用户信息（医生端、患者端自定义）
     */
    T getUserInfo();

    /**
     * 获取token、userid和appsessionid
     */
    String getAppToken();

    String getAppUserId();

    String getAppSessionId();

    void sendWechat(Context context, String webUrl, String Title, String content, String path, String headImg);

    void sendImgToWechat(Context context, String bitmapPath, String shareCode);

}
