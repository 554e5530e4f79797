/*
 * Fetches users by id from the server and hands them back through one of two callback shapes. Both
 * overloads post the same JSON body through request. One passes the server's MicroSchoolUser list
 * on as it is; the other copies each user into a WWHappyUserInfo. Either callback gets null when
 * the request fails or the reply has no data.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;

import com.bellalia.common.AppConfig;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.net.MSUserResponse;
import com.bellalia.wwhappy.bridge.WWHappyUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Users that are not in the local contacts, fetched by id from the server
 * (POST ENV/auth2/v2/user/getSimpleUser {userId:[...]}). The callback gets null when the request fails.
 */
public class UserUtils {

    public interface GetUserInfo {
        void getList(ArrayList<MicroSchoolUser> listinteface);
    }

    public interface GetWWHappyUserInfo {
        void getList(ArrayList<WWHappyUserInfo> listinteface);
    }

    public static void getUserInfos(Context context, List<String> userIds, final GetUserInfo callback) {
        request(context, userIds, new QuiclyHttpUtils.Callback<MSUserResponse>() {
            @Override
            public void call(boolean success, MSUserResponse result, String json) {
                // result is read only after success is true. The list handed on is a new ArrayList
                // holding the reply's users.
                callback.getList(success && result.getData() != null ? new ArrayList<>(result.getData()) : null);
            }
        });
    }

    public static void getUserInfos(Context context, List<String> userIds, final GetWWHappyUserInfo callback) {
        request(context, userIds, new QuiclyHttpUtils.Callback<MSUserResponse>() {
            @Override
            public void call(boolean success, MSUserResponse result, String json) {
                if (!success || result.getData() == null) {
                    callback.getList(null);
                    return;
                }
                // Copies the id, name, avatar, hospital and title of each user, keeping the
                // server's order. An empty reply list gives an empty, non-null list.
                ArrayList<WWHappyUserInfo> list = new ArrayList<>();
                for (MicroSchoolUser user : result.getData()) {
                    WWHappyUserInfo info = new WWHappyUserInfo();
                    info.userId = user.getUserId();
                    info.name = user.getName();
                    info.avatar = user.getAvatar();
                    info.hospital = user.getHospital();
                    info.positionalTitles = user.getPositionalTitles();
                    list.add(info);
                }
                callback.getList(list);
            }
        });
    }

    private static void request(Context context, List<String> userIds, QuiclyHttpUtils.Callback<MSUserResponse> callback) {
        String json;
        try {
            // The body is {"userId":[...]} with the ids in the given order, e.g. ids a and b give
            // {"userId":["a","b"]}.
            json = new JSONObject().put("userId", new JSONArray(userIds)).toString();
        } catch (Exception e) {
            // If the body cannot be built, the request still goes out with an empty object.
            json = "{}";
        }
        // The base address comes from AppConfig.getEnvi for this context.
        QuiclyHttpUtils.requestJson(AppConfig.getEnvi(context, AppConfig.proEnvi) + "/auth2/v2/user/getSimpleUser",
                json, MSUserResponse.class, callback);
    }
}
