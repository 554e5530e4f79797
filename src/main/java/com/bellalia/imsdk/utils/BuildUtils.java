package com.bellalia.imsdk.utils;

import android.os.Build;

/** Facts about the device. */
public class BuildUtils {

    /** Whether the device is made by Huawei (or its Honor brand). */
    public static boolean isHuaweiSystem() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.contains("huawei") || m.contains("honor");
    }
}
