/*
 * Keeps the Application in a static field and hands the entry object to the StartupBridge
 * singleton during setup.
 */
package com.bellalia.wwhappy;

import android.app.Application;

import com.bellalia.wwhappy.bridge.StartupBridge;
import com.bellalia.wwhappy.bridge.WWHappyEntryAbstract;

public class WWHappy {
    private static Application applicationContext;

    public static void init(Application applicationContext, WWHappyEntryAbstract wwHappyEntry) {
        WWHappy.applicationContext = applicationContext;
        StartupBridge.getInstance().initBridge(wwHappyEntry);
    }

    /**
     * Returns null until init has run.
     */
    public static Application getApplicationContext() {
        return applicationContext;
    }

}
