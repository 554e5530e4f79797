package com.bellalia.microschool.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Texts of the class room: counts, times and the tags of the courseware pages. */
public class StringFormatUtils {

    /** A count as is, above 9999 as "1.2w". */
    public static String format(int count) {
        if (count > 9999) {
            return String.format(Locale.getDefault(), "%.1fw", count / 10000f);
        }
        return String.valueOf(count);
    }

    /** A count as is, above 999 as "999+". */
    public static String formatCount(int count) {
        return count > 999 ? "999+" : String.valueOf(Math.max(count, 0));
    }

    /** A time as "MM-dd HH:mm" in this year, else "yyyy-MM-dd HH:mm". */
    public static String formatCourseStartTime(long time) {
        SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.getDefault());
        Date date = new Date(time);
        String pattern = year.format(date).equals(year.format(new Date())) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The tag of the courseware page at this position, for findViewWithTag. */
    public static Object generateViewPagerTag(int position) {
        return "course_ware_page_" + position;
    }
}
