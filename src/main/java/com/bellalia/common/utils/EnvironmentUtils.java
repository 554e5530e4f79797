package com.bellalia.common.utils;

import android.content.Context;

import com.bellalia.common.AppConfig;

/**
 * Names of the current server environment for the H5 bundles and the call service.
 */
public class EnvironmentUtils {
    /** The call service's app key; the host sets it at start when it has one. */
    public static String vendorKey = "";

    public static String getVendorKey() {
        return vendorKey;
    }

    /** "prod", "pre", "test", "dev" or "demo" for the known servers, else "custom". */
    public static String loadH5Env(Context context) {
        String env = AppConfig.getEnvi(context, AppConfig.proEnvi);
        if (AppConfig.proEnvi.equals(env)) {
            return "prod";
        } else if (AppConfig.proTestEnvi.equals(env)) {
            return "pre";
        } else if (AppConfig.testEnvi.equals(env) || AppConfig.testHttpEnvi.equals(env)) {
            return "test";
        } else if (AppConfig.devEnvi.equals(env) || AppConfig.devHttpEnvi.equals(env)) {
            return "dev";
        } else if (AppConfig.demoEnvi.equals(env)) {
            return "demo";
        }
        return "custom";
    }
}
