package com.bellalia.microschool.utils;

import java.util.UUID;

public class DBUtils {

    /** A new unique row id. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
