package com.bellalia.common.media.utils;

import android.content.Context;

import com.bellalia.common.utils.JumpHelper;

/**
 * Cache keys of replies, per signed-in user and URL.
 */
public class CacheUtils {

    public static String getCacheKey(Context context, String url) {
        String user = JumpHelper.method == null ? "" : JumpHelper.method.getUserId();
        return "http_" + Integer.toHexString((user + "|" + url).hashCode());
    }
}
