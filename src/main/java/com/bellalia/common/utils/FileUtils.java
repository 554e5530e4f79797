package com.bellalia.common.utils;

/**
 * File path parts.
 */
public class FileUtils {

    /** The file name with its extension. */
    public static String getFileNameWithEx(String path) {
        if (path == null) {
            return "";
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }
}
