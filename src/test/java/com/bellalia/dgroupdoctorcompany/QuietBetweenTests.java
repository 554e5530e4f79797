package com.bellalia.dgroupdoctorcompany;

import static org.robolectric.Shadows.shadowOf;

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
 * is set up, this runs what those replies queue on the main looper until the stand-in has answered
 * everything (quiet for 300 ms, and still after the last run): a reply that throws in the app's code fails the test about to start
 * (one that only meets the display of the last test's windows, which Robolectric has taken down, is reported), and a
 * stand-in still busy after 10 s fails it too. What the last test's screens left scheduled for later is
 * dropped, and so are the tasks its screens left on the app's java.util.Timers (a detail screen marks its topic
 * read a second after opening): run in the next test, they would send the token its sign-in has ended, and
 * the session-end reply would sign that test out. EventBus starts anew, as in a new process: its main-thread poster would otherwise wait
 * for a message of the last test's looper that was dropped, and the last tests' screens and
 * Applications would go on receiving events. Static state of the app's singletons is not reset
 * here: a test that needs it clean sets it.
 */
public class QuietBetweenTests implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // the app's timers are unnamed ("Timer-n"); the stand-in's HTTP server has its own
            if (!t.getName().startsWith("Timer-") || !t.getClass().getName().equals("java.util.TimerThread")) continue;
            Object tasks = ReflectionHelpers.getField(t, "queue");
            synchronized (tasks) { // as the timer's thread takes it
                ReflectionHelpers.callInstanceMethod(tasks, "clear");
            }
        }
        if (Backend.baseUrl() != null) runLateReplies();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** True when the error is Robolectric's for the display of the last test's windows, which it has taken down, not the app's. */
    private static boolean inFinishedScreens(Throwable e) {
        while (e.getCause() != null) e = e.getCause();
        String m = String.valueOf(e.getMessage()); // as ShadowWindowManagerImpl.addView and SystemUi find no display
        return m.contains("WindowManagerImpl.getDefaultDisplay()\" is null") || m.startsWith("No display with id");
    }

    private static void runLateReplies() {
        long end = System.currentTimeMillis() + 10_000;
        boolean quiet = false; // at the last check, which the last idle followed
        try {
            while (true) {
                if (quiet && Backend.quiet(300)) return; // what that idle started is answered too
                quiet = Backend.quiet(300);
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (RuntimeException | Error e) {
                    if (!inFinishedScreens(e)) throw new AssertionError("a reply to what the last test left in flight failed", e);
                    System.err.println("A reply to what the last test left in flight met its finished screens: " + e);
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the stand-in still answered what the last test left in flight after 10 s");
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        }
    }
}
