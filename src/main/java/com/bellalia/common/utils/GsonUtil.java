/*
 * Hands out one Gson instance, made at class load and shared by all callers.
 */
package com.bellalia.common.utils;

import com.google.gson.Gson;

/**
 * The shared Gson.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
