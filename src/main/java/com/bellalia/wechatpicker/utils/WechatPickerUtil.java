/*
 * Formats millisecond durations as mm:ss text from either a number or a numeric string.
 */
package com.bellalia.wechatpicker.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class WechatPickerUtil {
    /**
     * 毫秒转mm:ss
     */
    public static String getVideoTime(String time) {
        // Null or unparseable input falls back to 00:00.
        String value = "00:00";
        try {
            value = getVideoTime(Long.parseLong(time));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 毫秒转mm:ss
     */
    public static String getVideoTime(long time) {
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        // UTC keeps the local offset out, so 65000 gives 01:05; minutes wrap each hour, so 3665000
        // also gives 01:05.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(time);
    }
}
