/*
 * Holds one lazily created engine wired to this instance's MyEngineEventHandler, plus the
 * EngineConfig recording what the engine was set to. configEngine, joinChannel and preview all go
 * through getRtcEngine, so whichever runs first creates the engine. leaveChannel and exit touch
 * the engine only if it exists. exit destroys it, so the next call builds a fresh one.
 */
package io.agora.openvcall.model;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Owns the RTC engine of the current call: configures it, joins and leaves the channel and
 * previews the local camera. Engine events reach the handlers registered on eventHandler().
 */
public class WorkerThread {

    private final Context mContext;
    private final String mAppId;
    private final EngineConfig mEngineConfig = new EngineConfig();
    /**
     * The same config object is shared with the event handler, which fills in mUid on join.
     */
    private final MyEngineEventHandler mEngineEventHandler = new MyEngineEventHandler(mEngineConfig);
    private RtcEngine mRtcEngine;

    public WorkerThread(Context context, String appId) {
        // Keeps the application context so the engine does not hold on to a screen.
        this.mContext = context.getApplicationContext();
        this.mAppId = appId;
    }

    /**
     * Synchronized so two threads cannot each create an engine.
     */
    public synchronized RtcEngine getRtcEngine() {
        if (mRtcEngine == null) {
            mRtcEngine = RtcEngine.create(mContext, mAppId, mEngineEventHandler.mRtcEventHandler);
            mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_COMMUNICATION);
            mRtcEngine.enableVideo();
            // Communication profile, video on, and speaker volumes every 200 ms. The volumes reach
            // handlers as EVENT_TYPE_ON_SPEAKER_STATS.
            mRtcEngine.enableAudioVolumeIndication(200, 3);
        }
        return mRtcEngine;
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public void configEngine(int vProfile, String encryptionKey, String encryptionMode) {
        RtcEngine engine = getRtcEngine();
        // Encryption is set only for a non-empty key; null or "" leaves it untouched.
        if (encryptionKey != null && encryptionKey.length() > 0) {
            engine.setEncryptionSecret(encryptionKey);
            engine.setEncryptionMode(encryptionMode);
        }
        engine.setVideoProfile(vProfile, false);
        mEngineConfig.mVideoProfile = vProfile;
    }

    public void joinChannel(String channel, int uid) {
        // Joins with a null token and empty extra info; the channel is recorded only after the
        // join call returns.
        getRtcEngine().joinChannel(null, channel, "", uid);
        mEngineConfig.mChannel = channel;
    }

    public void leaveChannel(String channel) {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        // Runs even without an engine. reset clears only the channel, so uid and profile stay.
        mEngineConfig.reset();
    }

    public void preview(boolean start, SurfaceView view, int uid) {
        RtcEngine engine = getRtcEngine();
        if (start) {
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }

    /** Leaves any channel and drops the engine. */
    public void exit() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            // destroy is static, and the field is cleared so getRtcEngine creates a new engine
            // later.
            RtcEngine.destroy();
            mRtcEngine = null;
        }
    }
}
