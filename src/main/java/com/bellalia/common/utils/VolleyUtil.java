/*
 * Builds one Volley RequestQueue on first use and returns it afterwards; the queue caches to disk
 * in a volley folder under the app cache and sends requests through HurlStack.
 */
package com.bellalia.common.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley request queue (HttpURLConnection-based).
 */
public class VolleyUtil {
    private static RequestQueue queue;

    /**
     * Synchronized so that two threads making the first call at once can't build two queues.
     */
    public static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            Context app = context.getApplicationContext();
            queue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }
}
