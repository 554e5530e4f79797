/*
 * Gives the feature one shared place to run work: background jobs go to a cached thread pool, and
 * UI work is routed to the main thread through a Handler bound to the main looper.
 */
package com.bellalia.wwhappy.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class HappyExecutor {

    private ExecutorService mExecutorService;
    private Handler mHandler;

    private HappyExecutor() {
        mHandler = new Handler(Looper.getMainLooper());

        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
    }

    /**
     * The holder class defers construction until getInstance first loads it, and the class loader
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final HappyExecutor sHappyExecutor = new HappyExecutor();
    }

    public static HappyExecutor getInstance() {
        return SingletonHolder.sHappyExecutor;
    }

    public void runOnUIThread(@NonNull Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable r can not be null .");
        }

        // On the main thread the runnable executes at once, synchronously; from any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    public void runTask(@NonNull Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable r can not be null .");
        }

        mExecutorService.execute(r);
    }

    public FutureTask<Boolean> runTask(@NonNull Callable<Boolean> callable) {
        if (callable == null) {
            throw new NullPointerException("Callable r can not be null .");
        }

        // Stays null when wrapping or submitting throws, so callers must check the returned task
        // before calling get().
        FutureTask<Boolean> task = null;
        try {
            task = new FutureTask<>(callable);
            mExecutorService.submit(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }
}
