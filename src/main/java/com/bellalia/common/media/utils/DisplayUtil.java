/*
 * Passes dp and px conversions straight to com.bellalia.common.utils.DisplayUtil.
 */
package com.bellalia.common.media.utils;

import android.content.Context;

/**
 * dp/px conversion.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return com.bellalia.common.utils.DisplayUtil.dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return com.bellalia.common.utils.DisplayUtil.px2dip(context, px);
    }
}
