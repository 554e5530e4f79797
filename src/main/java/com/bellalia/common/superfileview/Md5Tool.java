/*
 * Cache keys are the key's MD5 text from Md5Util.
 */
package com.bellalia.common.superfileview;

import com.bellalia.common.utils.Md5Util;

/**
 * File cache keys.
 */
public class Md5Tool {

    public static String hashKey(String key) {
        return Md5Util.toMD5(key);
    }
}
