/*
 * Stand-in for the CameraView library (com.cjt2325.cameralibrary), which is not served: saves a
 * bitmap (a video's first frame) as a JPEG file.
 */
package com.cjt2325.cameralibrary.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /** Saves the bitmap under the external storage folder dir; returns its path, or "" on failure. */
    public static String saveBitmap(String dir, Bitmap b) {
        if (b == null) return "";
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        File file = new File(folder, "picture_" + System.currentTimeMillis() + ".jpg");
        if (!folder.exists() && !folder.mkdirs()) return "";
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
