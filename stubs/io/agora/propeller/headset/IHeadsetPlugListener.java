package io.agora.propeller.headset;

/** Stand-in for the Agora sample helper: told when a headset is plugged or unplugged. */
public interface IHeadsetPlugListener {
    void notifyHeadsetPlugged(boolean plugged, Object... extraData);
}
