/*
 * Builds the parameter maps of shared requests. Every builder but getQRWebKeyParams starts from a
 * new HashMap holding access_token from the stored session, then adds its own fields. Each call
 * therefore returns a fresh map the caller may extend. Values go in as given, nulls included, and
 * the map keeps no order.
 */
package com.bellalia.common.media.net;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.JumpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters of the shared requests (red packets, sign-in places, visits, security), each
 * with the user's token as access_token.
 */
public class Params {

    private static Map<String, String> token(Context context) {
        Map<String, String> params = new HashMap<>();
        // The session saved at login serves as the token; with none stored, it falls back to an
        // empty string.
        params.put("access_token", SharedPreferenceUtil.getString(context, "session", ""));
        return params;
    }

    public static Map<String, String> getServerTime(Context context) {
        Map<String, String> params = token(context);
        // The device's current time in milliseconds since the epoch, as a decimal string.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /** The key of a web sign-in QR code. */
    public static Map<String, String> getQRWebKeyParams(String key) {
        Map<String, String> params = new HashMap<>();
        // Unlike the other builders, this token comes from JumpHelper.method, not from the stored
        // session, and is empty when method is not set.
        params.put("access_token", JumpHelper.method == null ? "" : JumpHelper.method.getToken());
        params.put("key", key);
        return params;
    }

    public static Map<String, String> getavableUseMoney(Context context) {
        // Only the token is put.
        return token(context);
    }

    public static Map<String, String> setRedPackageInfos(Context context, String status, String pageIndex, String pageSize) {
        // Paging values are strings passed through unchanged.
        Map<String, String> params = token(context);
        params.put("status", status);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return params;
    }

    public static Map<String, String> setRedPackageInfo(Context context, String id, String title, String toUserIds,
                                                        String toOrgIds, String levels, String style, String msg) {
        Map<String, String> params = token(context);
        // Each of the seven fields is put even when null, so it maps to null.
        params.put("id", id);
        params.put("title", title);
        params.put("toUserIds", toUserIds);
        params.put("toOrgIds", toOrgIds);
        params.put("levels", levels);
        params.put("style", style);
        params.put("msg", msg);
        return params;
    }

    public static Map<String, String> delRedPackage(Context context, String id) {
        Map<String, String> params = token(context);
        params.put("id", id);
        return params;
    }

    public static Map<String, String> copyRedPackage(Context context, String id) {
        Map<String, String> params = token(context);
        // The map is the same as the one delRedPackage builds.
        params.put("id", id);
        return params;
    }

    /** A sign-in (working) record at a place. */
    public static Map<String, String> getWorkingParams(Context context, String deviceId, String remark, String pics,
                                                       String coordinate, String address, String addressName, String type,
                                                       String orgId, String province, String city, String detailAddress) {
        // No field is checked or formatted here; the caller supplies coordinate and address text
        // ready to send.
        Map<String, String> params = token(context);
        params.put("deviceId", deviceId);
        params.put("remark", remark);
        params.put("pics", pics);
        params.put("coordinate", coordinate);
        params.put("address", address);
        params.put("addressName", addressName);
        params.put("type", type);
        params.put("orgId", orgId);
        params.put("province", province);
        params.put("city", city);
        params.put("detailAddress", detailAddress);
        return params;
    }

    public static Map<String, String> startVisitGroup(Context context, String orgId, String latitude, String longitude,
                                                      String address, String addressName) {
        Map<String, String> params = token(context);
        // Latitude and longitude go in as separate strings, unlike the single coordinate of
        // getWorkingParams.
        params.put("orgId", orgId);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("address", address);
        params.put("addressName", addressName);
        return params;
    }
}
