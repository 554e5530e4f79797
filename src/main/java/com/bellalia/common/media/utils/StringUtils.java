/*
 * Forwards equality checks to the common StringUtils helper.
 */
package com.bellalia.common.media.utils;

/**
 * Null-safe string compare.
 */
public class StringUtils {

    public static boolean strEquals(String a, String b) {
        return com.bellalia.common.utils.StringUtils.strEquals(a, b);
    }
}
