/*
 * Turns millisecond timestamps, or text that toLong can read, into display strings. fmt makes a
 * new formatter for each call in the China locale and the device's default time zone. The
 * chat-style methods all go through relative, which compares the time with now and picks 刚刚,
 * minutes, hours, yesterday or a date. sameDay and sameYear compare formatted calendar fields, so
 * day boundaries follow the default time zone.
 */
package com.bellalia.common.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts of the lists and chats: absolute formats and the chat-style relative time
 * (刚刚, N分钟前, N小时前, 昨天, then the date).
 */
public class TimeUtils {
    /**
     * SimpleDateFormat is not thread-safe, so this one shared instance must not be used from
     * several threads at once; fmt avoids sharing by making its own formatter.
     */
    public static final SimpleDateFormat gg_format = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar counts Sunday as 1 through
     * Saturday as 7.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String fmt(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** yyyy-MM-dd */
    public static String d_long_2_str_d(long time) {
        return fmt("yyyy-MM-dd", time);
    }

    /** MM-dd HH:mm */
    public static String md_long_2_str(long time) {
        return fmt("MM-dd HH:mm", time);
    }

    /** yyyy-MM-dd HH:mm */
    public static String s_long_2_str(long time) {
        return fmt("yyyy-MM-dd HH:mm", time);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String f_long_3_str(long time) {
        return fmt("yyyy-MM-dd HH:mm:ss", time);
    }

    /** MM月dd日 周X HH:mm */
    public static String week_long_2_str_d(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // For example, a Wednesday gives DAY_OF_WEEK 4, so WEEK[3] supplies 周三 between the date
        // and the time.
        return fmt("MM月dd日", time) + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1] + " " + fmt("HH:mm", time);
    }

    public static String getDateTimeToMIN(long time) {
        return s_long_2_str(time);
    }

    public static String getDateTimeToMIN(String time) {
        // Text that toLong can't read becomes 0, so this returns the formatted time 0 rather than
        // failing.
        return s_long_2_str(toLong(time));
    }

    /** Seconds as m:ss (or h:mm:ss). */
    public static String formatTime(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        // For example, 3725 seconds gives h 1, m 2 and s 5, printed as 1:02:05; 125 seconds gives
        // 02:05.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Chat-style relative time against now. */
    public static String f_wechat_comment_str_new(long time) {
        return relative(time, System.currentTimeMillis());
    }

    public static String f_wechat_comment_str_new(String time) {
        return f_wechat_comment_str_new(toLong(time));
    }

    /**
     * Gives the same result as f_wechat_comment_str_new and mutual_wechat_comment_str.
     */
    public static String ff_wechat_comment_str(long time) {
        return relative(time, System.currentTimeMillis());
    }

    public static String mutual_wechat_comment_str(long time) {
        return relative(time, System.currentTimeMillis());
    }

    public static String f_icl_comment_str(long time) {
        return relative(time, System.currentTimeMillis());
    }

    public static String f_icl_comment_str(String time) {
        return f_icl_comment_str(toLong(time));
    }

    /** Message time: HH:mm today, 昨天 HH:mm, else MM-dd HH:mm (with the year when not this year). */
    public static String getMsgTimeStr(long time) {
        long now = System.currentTimeMillis();
        if (sameDay(time, now)) {
            return fmt("HH:mm", time);
        }
        // Twenty-four hours before now lies on the previous calendar day, so this tests for
        // yesterday.
        if (sameDay(time, now - 24L * 3600 * 1000)) {
            return "昨天 " + fmt("HH:mm", time);
        }
        return sameYear(time, now) ? fmt("MM-dd HH:mm", time) : fmt("yyyy-MM-dd HH:mm", time);
    }

    static String relative(long time, long now) {
        long diff = now - time;
        // A time in the future gives a negative diff and also lands here as 刚刚.
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 3600 * 1000L) {
            // Integer division rounds down, so 150000 ms gives 2分钟前.
            return diff / 60000 + "分钟前";
        }
        // Reached only from one hour on, and only for times on today's date; for example, 3.5
        // hours gives 3小时前.
        if (sameDay(time, now)) {
            return diff / 3600000 + "小时前";
        }
        if (sameDay(time, now - 24L * 3600 * 1000)) {
            return "昨天 " + fmt("HH:mm", time);
        }
        // Older times in this year show month, day and time, while earlier years show only the
        // date.
        return sameYear(time, now) ? fmt("MM-dd HH:mm", time) : fmt("yyyy-MM-dd", time);
    }

    private static boolean sameDay(long a, long b) {
        // Both sides are formatted in the default time zone, so the compared days are local
        // calendar days.
        return fmt("yyyyMMdd", a).equals(fmt("yyyyMMdd", b));
    }

    private static boolean sameYear(long a, long b) {
        return fmt("yyyy", a).equals(fmt("yyyy", b));
    }

    /** Milliseconds from a number or a "yyyy-MM-dd HH:mm[:ss]" text; 0 when unreadable. */
    static long toLong(String time) {
        // Null or empty text gives 0.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // Plain digits are taken as milliseconds.
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            // The longest pattern is tried first because parse may read only the start of the
            // text; with the date-only pattern first, a text with a time would parse with its time
            // dropped.
            for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
                try {
                    return new SimpleDateFormat(p, Locale.CHINA).parse(time.trim()).getTime();
                } catch (Exception ignored) {
                }
            }
            // Reached when no pattern matched.
            return 0;
        }
    }
}
