/*
 * Derives names and extensions from slash-separated paths and classifies an extension as image,
 * audio or video by fixed lists. Matching ignores case and accepts the extension with or without a
 * leading dot.
 */
package com.bellalia.microschool.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** File names and kinds, judged by the extension. */
public class FileUtils {

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // With no slash, lastIndexOf gives -1 and the whole string is the name; a trailing slash
        // gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The extension without the dot, lower case; empty when there is none. */
    public static String getExtention(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // For example "a/b.Tar.GZ" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static String generateImageNamePrefix() {
        // The prefix uses the local time to the second, so two calls within one second give the
        // same prefix.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
    }

    public static boolean isImage(String suffix) {
        return is(suffix, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    public static boolean isAudio(String suffix) {
        return is(suffix, "mp3", "aac", "amr", "wav", "m4a", "ogg");
    }

    public static boolean isVideo(String suffix) {
        return is(suffix, "mp4", "3gp", "avi", "mov", "mkv", "rmvb", "flv", "wmv");
    }

    private static boolean is(String suffix, String... kinds) {
        if (suffix == null) {
            return false;
        }
        // One leading dot is dropped, so ".PNG" and "png" both match.
        String s = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        for (String kind : kinds) {
            if (kind.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }
}
