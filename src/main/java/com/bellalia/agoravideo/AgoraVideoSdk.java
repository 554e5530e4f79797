package com.bellalia.agoravideo;

import android.content.Context;

import io.agora.openvcall.model.WorkerThread;

/**
 * The video module's state: the worker thread of the current call, the app's navigation hooks
 * (agoraVideoSdkListener, which the application may replace) and the member-screen switch.
 * User ids are numeric, so isIntId lets a user's id serve as their RTC uid.
 */
public class AgoraVideoSdk {

    /** RTC app id; the stand-in engine needs none. */
    public static final String APP_ID = "";

    public static boolean isIntId = true;

    private static final AgoraVideoSdk instance = new AgoraVideoSdk();

    public OnAgoraVideoSdkListener agoraVideoSdkListener = new OnAgoraVideoSdkListener();

    public MemberHandler memberHandler = new MemberHandler();

    private WorkerThread mWorkerThread;

    public static AgoraVideoSdk getInstance() {
        return instance;
    }

    public synchronized void initWorkerThread(Context context) {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(context, APP_ID);
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    public synchronized void deInitWorkerThread() {
        if (mWorkerThread != null) {
            mWorkerThread.exit();
            mWorkerThread = null;
        }
    }

    /** Whether the call screens offer adding members. */
    public static class MemberHandler {
        public boolean hideAdd() {
            return false;
        }
    }
}
