package com.bellalia.dgroupdoctorcompany.utils;

/**
 * Time labels of the doctor lists.
 */
public class TimeFormatUtils {

    /** How long ago a doctor last signed in (time in ms), e.g. "5分钟前登录", "3天前登录". */
    public static String doctor_last_login(Long time) {
        long minutes = Math.max(0, (System.currentTimeMillis() - time) / 60000);
        if (minutes < 1) {
            return "刚刚登录";
        } else if (minutes < 60) {
            return minutes + "分钟前登录";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前登录";
        }
        return minutes / (24 * 60) + "天前登录";
    }
}
