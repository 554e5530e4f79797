/*
 * Null and emptiness checks, chosen by overload: a string must be non-null and non-blank after
 * trimming, a collection or array must be non-empty, and any other object only non-null. The
 * overload is picked from the declared type, so a String held in an Object variable gets only the
 * null check.
 */
package com.bellalia.promotionsdk.utils;

import java.util.Collection;

public class ValidUtil {

    /**
     * 判断字符串是否有效
     *
     * @return true 字符串有效 false 字符串无效
     */
    public static boolean isValid(String src) {
        return src != null && !"".equals(src.trim());
    }

    /**
     * 判断对象是否有效
     */
    public static boolean isValid(Object object) {
        return object != null;
    }

    /**
     * 判断集合是否有效
     */
    public static boolean isValid(Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * 判断数组是否有效
     */
    public static boolean isValid(Object[] obj) {
        return obj != null && obj.length != 0;
    }
}
