package io.agora.propeller;

import android.view.SurfaceView;

import java.lang.ref.SoftReference;

import io.agora.rtc.IRtcEngineEventHandler;

/** Stand-in for the Agora sample helper: the state of one user in a call. */
public class UserStatusData {
    public int mUid;
    public SoftReference<SurfaceView> mView;
    public Integer mStatus;
    public int mVolume;
    public boolean mVideoMute;
    public boolean mAudioMute;
    public boolean offLine;
    public IRtcEngineEventHandler.RemoteVideoStats videoStats;

    public UserStatusData(int uid, SoftReference<SurfaceView> view, Integer status, int volume) {
        mUid = uid;
        mView = view;
        mStatus = status;
        mVolume = volume;
    }

    /** Speaking: online, not muted and heard above silence. */
    public boolean isSpeaking() {
        return !offLine && !mAudioMute && mVolume > 0;
    }
}
