/*
 * Stand-in for MobTools' R utility (host share service, not served): the cache folder of the
 * share service, ending with a slash.
 */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

    public static String getCachePath(Context context, String category) {
        File dir = new File(context.getCacheDir(), "ShareSDK" + (category == null ? "" : "/" + category));
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
