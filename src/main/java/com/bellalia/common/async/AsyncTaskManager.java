/*
 * Runs a listener's background work on a shared pool of six threads and posts the outcome back to
 * the main thread. getInstance keeps one manager per context in a weak map and replaces a missing
 * or cancelled one. request checks the network, submits the work and records its Future.
 * cancelRequest removes a context's manager, marks it cancelled and cancels its Futures, so
 * results that come in later are dropped by the check in the posted callback.
 */
package com.bellalia.common.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.bellalia.common.http.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs OnDataListener requests: doInBackground on a worker pool, then onIntercept and onSuccess
 * (or onFailure) on the main thread. One manager per context, so cancelRequest(context) drops the
 * requests that context started.
 */
public class AsyncTaskManager {
    /**
     * Failure states passed to onFailure: any other exception from doInBackground, an
     * HttpException, and no network found before the request starts.
     */
    public static final int REQUEST_ERROR_CODE = -999;
    public static final int HTTP_ERROR_CODE = -200;
    public static final int HTTP_NULL_CODE = -400;

    /**
     * Weak keys, so an entry goes once its context is no longer reachable elsewhere.
     */
    private static final Map<Context, AsyncTaskManager> instances = new WeakHashMap<>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(6);

    private final Context mContext;
    private final List<Future<?>> tasks = new ArrayList<>();
    private volatile boolean cancelled;

    private AsyncTaskManager(Context context) {
        // Holds the application context where there is one, so this field does not keep an
        // activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AsyncTaskManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (instances) {
            AsyncTaskManager manager = instances.get(context);
            if (manager == null || manager.cancelled) {
                manager = new AsyncTaskManager(context);
                instances.put(context, manager);
            }
            return manager;
        }
    }

    public void request(int requestCode, OnDataListener listener) {
        request(requestCode, true, listener);
    }

    public void request(final int requestCode, boolean isCheckNetwork, final OnDataListener listener) {
        if (listener == null) {
            return;
        }
        // With no connected network the failure is reported at once, on the calling thread, before
        // anything is submitted.
        if (isCheckNetwork && !isNetworkAvailable(mContext)) {
            listener.onFailure(requestCode, HTTP_NULL_CODE, null);
            return;
        }
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                Object result;
                // 0 means success; any other value is one of the failure codes above.
                int state = 0;
                try {
                    result = listener.doInBackground(requestCode);
                } catch (HttpException e) {
                    result = e;
                    state = HTTP_ERROR_CODE;
                } catch (Exception e) {
                    result = e;
                    state = REQUEST_ERROR_CODE;
                }
                final Object res = result;
                final int st = state;
                // A main-looper Handler, so every callback after doInBackground runs on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, so a result that finishes after
                        // cancelRequest is not delivered even when its Future could not be
                        // interrupted.
                        if (cancelled) {
                            return;
                        }
                        if (st != 0) {
                            listener.onFailure(requestCode, st, res);
                        } else if (!listener.onIntercept(requestCode, res)) {
                            listener.onSuccess(requestCode, res);
                        }
                    }
                });
            }
        });
        synchronized (tasks) {
            // Walks backwards so removing finished Futures does not shift the indexes still to be
            // visited; this keeps the list from growing with completed work.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (tasks.get(i).isDone()) {
                    tasks.remove(i);
                }
            }
            tasks.add(future);
        }
    }

    /**
     * Acts on the manager registered for the given context, which need not be this instance.
     */
    public void cancelRequest(Context context) {
        AsyncTaskManager manager;
        synchronized (instances) {
            manager = instances.remove(context);
        }
        if (manager != null) {
            manager.cancelled = true;
            synchronized (manager.tasks) {
                for (Future<?> f : manager.tasks) {
                    // true interrupts a running doInBackground; a Future that has not started yet
                    // never runs.
                    f.cancel(true);
                }
                manager.tasks.clear();
            }
        }
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Online only when an active network is reported and connected; a missing
        // ConnectivityManager counts as offline.
        return ni != null && ni.isConnected();
    }
}
