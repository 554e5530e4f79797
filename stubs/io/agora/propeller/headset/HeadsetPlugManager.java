package io.agora.propeller.headset;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Agora sample helper: hands headset plug changes to the registered listeners. */
public class HeadsetPlugManager {
    public static final int HEADSET_WIRED = 1;
    public static final int HEADSET_BLUETOOTH = 2;

    private static final HeadsetPlugManager INSTANCE = new HeadsetPlugManager();
    private final List<IHeadsetPlugListener> listeners = new ArrayList<>();

    public static HeadsetPlugManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerHeadsetPlugListener(IHeadsetPlugListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void unregisterHeadsetPlugListener(IHeadsetPlugListener listener) {
        listeners.remove(listener);
    }

    public synchronized void notifyHeadsetPlugged(boolean plugged, Object... extraData) {
        for (IHeadsetPlugListener l : new ArrayList<>(listeners)) l.notifyHeadsetPlugged(plugged, extraData);
    }
}
