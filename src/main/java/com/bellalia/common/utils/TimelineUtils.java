package com.bellalia.common.utils;

/**
 * Time of a timeline entry, relative to now.
 */
public class TimelineUtils {

    public static String formatTime(long time) {
        return TimeUtils.mutual_wechat_comment_str(time);
    }
}
