package com.bellalia.dgroupdoctorcompany;

import android.os.Looper;

import de.greenrobot.event.EventBus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/**
 * The stand-in and the app's request pools live for the whole JVM, so a reply to a request that a
 * test left in flight could answer inside the next test's screens. Before each test's application
 * is set up, this waits until the stand-in has answered everything (quiet for 300 ms, 10 s at the
 * most) and drops what those replies queued on the main looper. EventBus starts anew, as in a new
 * process: its main-thread poster would otherwise wait for a message of the last test's looper
 * that was dropped, and the last tests' screens and Applications would go on receiving events.
 */
public class QuietBetweenTests implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Backend.baseUrl() != null) waitForQuiet();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private static void waitForQuiet() {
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
