package com.bellalia.common.media.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time and the date texts of the records screens.
 */
public class TimeUtils {

    /** Now, in milliseconds. */
    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** yyyy-MM-dd HH:mm */
    public static String getTimedes(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** yyyy-MM-dd */
    public static String getTimeDay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static String f_wechat_comment_str_new(long time) {
        return com.bellalia.common.utils.TimeUtils.f_wechat_comment_str_new(time);
    }
}
