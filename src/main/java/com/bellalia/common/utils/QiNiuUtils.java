package com.bellalia.common.utils;

/**
 * The file host suffix of the current server environment (e.g. ".test.file.filehost.example").
 */
public class QiNiuUtils {
    private static String envSuffix = ".file.filehost.example";

    public static void changeEnv(String suffix) {
        envSuffix = suffix;
    }

    public static String getEnv() {
        return envSuffix;
    }
}
