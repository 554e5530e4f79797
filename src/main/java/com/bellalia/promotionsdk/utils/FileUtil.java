/*
 * Static helpers for cached promotion files. deleteFile removes a file or a whole tree depth
 * first. extraFile unpacks a zip stream under a target folder and refuses entries whose paths
 * escape it. listFileFilter returns the plain files of a single folder by name suffix.
 */
package com.bellalia.promotionsdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the promotion caches: zip extraction, listing and deletion.
 */
public class FileUtil {

    /** Deletes a file or a folder with its content. */
    public static void deleteFile(File file) {
        // A null or missing path is a no-op, so deleting twice is harmless.
        if (file == null || !file.exists()) return;
        // listFiles gives null for a plain file, so only folders recurse, and children go first
        // because a folder must be empty before delete can remove it.
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) deleteFile(c);
        }
        file.delete();
    }

    public static void delFolder(String path) {
        deleteFile(new File(path));
    }

    public static boolean isFolderExist(String path) {
        File f = new File(path);
        return f.exists() && f.isDirectory();
    }

    /** Extracts a zip stream into outDir; false if it fails or an entry leaves outDir. */
    public static boolean extraFile(InputStream in, String outDir) {
        File root = new File(outDir);
        try (ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = zin.getNextEntry()) != null) {
                File out = new File(root, e.getName());
                // Canonical paths resolve names such as "../x", so an entry outside outDir stops
                // the whole extraction with false. Files already written stay on disk.
                if (!out.getCanonicalPath().equals(root.getCanonicalPath())
                        && !out.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) return false;
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries can arrive before their folder entry, or with none at all, so the parent
                // folders are created for each file.
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buf)) > 0) fos.write(buf, 0, n);
                }
            }
            // Closing the ZipInputStream also closes the given input stream, on success and on
            // failure alike.
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /** The files of dir whose names end with postfix. */
    public static List<File> listFileFilter(File dir, String postfix) {
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // The suffix test ignores case, so ".PNG" matches ".png". Sub-folders are not
                // searched.
                if (f.isFile() && f.getName().toLowerCase().endsWith(postfix.toLowerCase())) list.add(f);
            }
        }
        return list;
    }
}
