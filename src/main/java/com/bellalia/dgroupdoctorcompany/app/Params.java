/*
 * Builds each request's parameters as a fresh HashMap, most starting from getToken's access_token
 * entry and adding their own keys. A caller may therefore add or change entries without affecting
 * other requests. All values are strings; numbers are written in decimal.
 */
package com.bellalia.dgroupdoctorcompany.app;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameter maps of the app's requests (keys as the backend reads them).
 */
public class Params {
    // start: sign-in, session check, privileges and light apps
    public static Map<String, String> getLoginParams(Context context, String telephone, String password) {
        // Sign-in carries no token, since there is no session yet; the context is not used.
        Map<String, String> params = new HashMap<>();
        params.put("telephone", telephone);
        params.put("password", password);
        return params;
    }

    public static Map<String, String> getAutoLoginoutParams(Context context) {
        // Sends only the stored token.
        return getToken(context);
    }

    public static Map<String, String> getFileSendParams(Context context, String groupId, String fileId, String url, String msgId) {
        Map<String, String> params = getToken(context);
        params.put("groupId", groupId);
        params.put("fileId", fileId);
        params.put("url", url);
        params.put("msgId", msgId);
        return params;
    }

    public static Map<String, String> getBackParams(Context context, String msgId) {
        Map<String, String> params = getToken(context);
        params.put("msgId", msgId);
        return params;
    }

    public static Map<String, String> getFileSendListParams(Context context, int pageIndex, int pageSize) {
        Map<String, String> params = getToken(context);
        // Page numbers go as decimal text; for example, pageIndex 2 and pageSize 20 give "2" and
        // "20".
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    public static Map<String, String> getToken(Context context) {
        Map<String, String> params = new HashMap<>();
        // Read from the session preference on each call; with no session stored, the token is an
        // empty string.
        params.put("access_token", SharedPreferenceUtil.getString(context, "session", ""));
        return params;
    }

    public static Map<String, String> getAppListByIds(Context context, String ids) {
        Map<String, String> params = getToken(context);
        params.put("ids", ids);
        return params;
    }

    // app-people: contacts, doctors
    public static Map<String, String> getFilterMeetingParams(String session) {
        Map<String, String> params = new HashMap<>();
        // Unlike getToken, uses the session passed in rather than the stored one.
        params.put("access_token", session);
        return params;
    }

    public static Map<String, String> getDoctorInfo(Context context, String name, String telephone, String activityId, String way) {
        Map<String, String> params = getToken(context);
        // HashMap accepts null, so a null argument is stored as a null value rather than dropped.
        params.put("name", name);
        params.put("telephone", telephone);
        // The activity id is sent under the key inviteActivityId.
        params.put("inviteActivityId", activityId);
        params.put("way", way);
        return params;
    }

    public static Map<String, String> getQRCode(Context context) {
        Map<String, String> params = getToken(context);
        // userId is the stored id of the signed-in user, an empty string when none is stored.
        params.put("userId", SharedPreferenceUtil.getString(context, "id", ""));
        return params;
    }

    /** The signed-in user: token, user id and company. */
    public static Map<String, String> getUserInfoByIds(Context context) {
        Map<String, String> params = getToken(context);
        params.put("userId", SharedPreferenceUtil.getString(context, "id", ""));
        // The enterpriseId preference is sent as drugCompanyId, an empty string when not stored.
        params.put("drugCompanyId", SharedPreferenceUtil.getString(context, "enterpriseId", ""));
        return params;
    }

    /** The company's default for hiding colleagues' phone numbers (HttpUtil.getDefaultHidePhone). */
    public static Map<String, String> getHidePhoneParams(Context context, String contextToken, String enterpriseId) {
        Map<String, String> params = getToken(context);
        // The given context token goes under access_context, beside the stored access_token.
        params.put("access_context", contextToken);
        params.put("drugCompanyId", enterpriseId);
        return params;
    }

    /** Whether the user may hold the phone meetings of the given app (TelePhoneUtils.getPhoneMeetingAuth). */
    public static Map<String, String> getTelePhoneMeetingAuto(Context context, String appName) {
        Map<String, String> params = getToken(context);
        params.put("appName", appName);
        return params;
    }
}
