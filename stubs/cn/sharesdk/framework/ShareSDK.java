/*
 * Stand-in for ShareSDK (host share service, not served): the platforms the code asks for by
 * name. No WeChat client can be reached here, so each share ends in the listener's onError.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Platform getPlatform(String name) {
        return new Platform(name, context);
    }
}
