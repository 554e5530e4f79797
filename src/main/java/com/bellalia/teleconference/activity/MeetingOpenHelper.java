/*
 * Wraps the meeting server's phone-meeting calls in one app-wide helper. createMeeting,
 * joinMeeting, rejoinMeeting and hangUp all go through post, which sends the user, group and
 * channel as JSON on a new thread and then switches to the main thread. There, a reply that
 * carries a channel stores its member list, joins that channel through AgoraManager and reports
 * success to the callback; any other outcome reports the server's or a default error message.
 * hangUp passes no callback, so its reply changes nothing locally.
 */
package com.bellalia.teleconference.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppConfig;
import com.bellalia.teleconference.AgoraManager;
import com.bellalia.teleconference.CreateOrJoinMeetingCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Creates, joins and rejoins a group's phone meeting on the meeting server. */
public class MeetingOpenHelper {

    /**
     * Created on the first getInstance call; later calls return it whatever activity they pass.
     */
    private static MeetingOpenHelper instance;
    private final Context mContext;
    private final OkHttpClient mClient = new OkHttpClient();
    private String[] mMembers;

    private MeetingOpenHelper(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to the
        // activity it was created from.
        mContext = context.getApplicationContext();
    }

    /**
     * synchronized so two threads calling at once cannot each create a separate instance.
     */
    public static synchronized MeetingOpenHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new MeetingOpenHelper(activity);
        }
        return instance;
    }

    public void login(String userId) {
        AgoraManager.getInstance(mContext).loginAgora(userId, null, null);
    }

    public void createMeeting(String token, String userId, String groupId, CreateOrJoinMeetingCallBack callBack) {
        // No channel is sent; the channel used is the one the server returns in its reply.
        post("create", token, userId, groupId, null, callBack);
    }

    public void joinMeeting(String token, String userId, String groupId, String channelId, CreateOrJoinMeetingCallBack callBack) {
        post("join", token, userId, groupId, channelId, callBack);
    }

    /** The creator comes back into a meeting of theirs that still runs. */
    public void rejoinMeeting(String token, String userId, String groupId, String channelId, CreateOrJoinMeetingCallBack callBack) {
        // Sends the same request as joinMeeting to the same "join" endpoint.
        post("join", token, userId, groupId, channelId, callBack);
    }

    /** The creator's hang-up ends the meeting on the server, anyone else's leaves it. */
    public void hangUp(String token, String userId, String channelId) {
        // With a null callback, post's main-thread step returns at once, so mMembers stays as it
        // was and no channel is joined.
        post("hangUp", token, userId, null, channelId, null);
    }

    /** The members of the meeting last created or joined, as the server answered. */
    public String[] getMembers() {
        // Null until a create or join has succeeded; it is only written on the main thread, just
        // before the success callback.
        return mMembers;
    }

    private void post(final String action, final String token, String userId, String groupId, String channelId,
                      final CreateOrJoinMeetingCallBack callBack) {
        final Map<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        body.put("groupId", groupId);
        body.put("channelId", channelId);
        // The action is the last path segment, so joinMeeting posts to the environment's base URL
        // followed by "/im/meeting/phone/join".
        final String url = AppConfig.getEnvi(mContext, AppConfig.proEnvi) + "/im/meeting/phone/" + action;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String channel = null;
                String[] members = null;
                // Stays the default message when the request throws or the body is not a JSON
                // object; a reply with another resultCode replaces it with resultMsg.
                String error = "网络异常，请稍后再试";
                try {
                    // A null token is sent as an empty header, since OkHttp's header() does not
                    // take a null value.
                    Request req = new Request.Builder().url(url).header("access-token", token == null ? "" : token)
                            .post(RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(body))).build();
                    try (Response resp = mClient.newCall(req).execute()) {
                        JSONObject o = JSON.parseObject(resp.body().string());
                        // resultCode 1 is the only code read as success; only then are the channel
                        // and members read from data.
                        if (o != null && o.getIntValue("resultCode") == 1) {
                            JSONObject data = o.getJSONObject("data");
                            channel = data.getString("channelId");
                            List<String> list = data.getJSONArray("members").toJavaList(String.class);
                            members = list.toArray(new String[0]);
                        } else if (o != null) {
                            error = o.getString("resultMsg");
                        }
                    }
                } catch (Exception ignored) {
                }
                // Final copies so the main-thread Runnable can read the results.
                final String ch = channel;
                final String[] mem = members;
                final String err = error;
                // Posting to the main looper runs the callback and the channel join on the UI
                // thread, whatever thread did the network call.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (ch != null) {
                            // Members are stored before the callback runs, so getMembers already
                            // returns them inside createOrJoinMeetingSuccess.
                            mMembers = mem;
                            AgoraManager.getInstance(mContext).joinChannel(ch);
                            callBack.createOrJoinMeetingSuccess(ch, mem);
                        } else {
                            callBack.createOrJoinMeetingFailed(err);
                        }
                    }
                });
            }
        }).start();
    }
}
