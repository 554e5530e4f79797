package com.bellalia.wechatpicker;

import android.content.Context;

/**
 * The picker module's context, set by the app at start (used to read a picked video's first frame).
 */
public class Picker {
    public static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
