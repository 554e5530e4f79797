package com.bellalia.common.http;

import android.content.Context;

/**
 * The client the actions share: the same blocking client with its own user agent and headers.
 */
public class BellaliaSyncHttpClient extends SyncHttpClient {
    private static BellaliaSyncHttpClient instance;

    public static synchronized BellaliaSyncHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new BellaliaSyncHttpClient();
        }
        return instance;
    }
}
