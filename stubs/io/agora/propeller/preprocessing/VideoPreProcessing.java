package io.agora.propeller.preprocessing;

/** Stand-in for the Agora sample's native video pre-processing switch (no frames are processed here). */
public class VideoPreProcessing {
    private boolean enabled;

    public void enablePreProcessing(boolean enable) {
        enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
