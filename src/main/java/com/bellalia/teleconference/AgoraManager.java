/*
 * Keeps one application-wide RtcEngine for audio-only meetings. loginAgora records the user id and
 * creates the engine on its first call only, so later vendor keys have no effect. joinChannel
 * joins using MeetingInfo's token and the user id as a numeric uid, and records the channel and
 * Start status in MeetingInfo. leaveChannel leaves the channel and records End.
 */
package com.bellalia.teleconference;

import android.content.Context;

import com.bellalia.teleconference.bean.MeetingStatus;
import com.bellalia.teleconference.utils.MeetingInfo;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/** The voice engine of phone meetings: signs the user in and joins or leaves a meeting's channel. */
public class AgoraManager {

    private static AgoraManager instance;
    private final Context mContext;
    private RtcEngine mEngine;
    private String mUserId;

    private AgoraManager(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized AgoraManager getInstance(Context context) {
        if (instance == null) {
            instance = new AgoraManager(context);
        }
        return instance;
    }

    public void loginAgora(String userId, String token, String vendorKey) {
        mUserId = userId;
        if (mEngine == null) {
            // The event handler overrides nothing, so engine events are dropped.
            mEngine = RtcEngine.create(mContext, vendorKey, new IRtcEngineEventHandler() {
            });
            // Runs once, when the engine is created, because the engine is used for voice only.
            mEngine.disableVideo();
        }
    }

    public void joinChannel(String channelId) {
        if (mEngine == null) {
            loginAgora(mUserId, null, null);
        }
        int uid = 0;
        try {
            // A user id that is null or not a number leaves uid at 0, which asks Agora to assign a
            // uid.
            uid = Integer.parseInt(mUserId);
        } catch (Exception ignored) {
        }
        mEngine.joinChannel(MeetingInfo.getInstance(mContext).getAgroaToken(), channelId, "", uid);
        MeetingInfo.getInstance(mContext).setMeetingChannel(channelId);
        MeetingInfo.getInstance(mContext).setMeetingStatus(MeetingStatus.Start);
    }

    public void leaveChannel(String channelId) {
        if (mEngine != null) {
            mEngine.leaveChannel();
        }
        MeetingInfo.getInstance(mContext).setMeetingStatus(MeetingStatus.End);
    }
}
