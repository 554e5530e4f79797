package io.agora.openvcall.model;

/** The engine's current settings: the local uid, the joined channel and the video profile. */
public class EngineConfig {
    public int mUid;
    public String mChannel;
    public int mVideoProfile;

    public void reset() {
        mChannel = null;
    }
}
