package com.bellalia.dgroupdoctorcompany;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import server.Backend;

/**
 * The stand-in and the app's request pools live for the whole JVM, so a reply to a request that a
 * test left in flight could answer inside the next test's screens. Before each test's application
 * is set up, this waits until the stand-in has answered everything (quiet for 300 ms, 10 s at the
 * most) and drops what those replies queued on the main looper.
 */
public class QuietBetweenTests implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Backend.baseUrl() == null) return;
        long end = System.currentTimeMillis() + 10_000;
        while (!Backend.quiet(300) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }
}
