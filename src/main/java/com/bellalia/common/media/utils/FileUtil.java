/*
 * Clears and measures folders recursively, and formats byte counts in 1024-based units with one
 * decimal.
 */
package com.bellalia.common.media.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Folder sizes and clearing (the cache screen).
 */
public class FileUtil {

    /** Deletes everything inside the folder, keeping the folder. */
    public static void delAllFile(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // A missing path or a plain file lists as null, so nothing is deleted.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Sub-folders are emptied first, since File.delete fails on a folder that still
                // has entries; failed deletes are ignored.
                delAllFile(f.getPath());
            }
            f.delete();
        }
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            // A file counts its own length; folders sum the sizes of their contents.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /** e.g. 0KB, 12.5KB, 3.2MB, 1.1GB */
    public static String getFormatSize(long size) {
        // Examples: 12800 bytes is 12.5 KB, so "12.5KB". 1000 bytes is below 1 KB, so "0KB".
        // 3355443 bytes is 3.19999 MB, rounded half-up to "3.2MB".
        double kb = size / 1024d;
        if (kb < 1) {
            return "0KB";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            return round(kb) + "KB";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return round(mb) + "MB";
        }
        return round(gb) + "GB";
    }

    private static String round(double v) {
        return new BigDecimal(v).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
