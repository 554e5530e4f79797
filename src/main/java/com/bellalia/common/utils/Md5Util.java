/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lower-case hex characters.
 */
package com.bellalia.common.utils;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a UTF-8 string.
 */
public class Md5Util {

    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte non-negative, so %02x gives exactly two
                // digits: byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text also lands here, as an IllegalStateException wrapping the
            // NullPointerException.
            throw new IllegalStateException(e);
        }
    }
}
