package com.bellalia.imsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bellalia.imsdk.ImSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Local files of the IM module: the album folder and images compressed for upload. */
public class FileUtil {

    public static File getAlbumDir() {
        File dir = ImSdk.getInstance().context.getExternalFilesDir("album");
        if (dir == null) {
            dir = new File(ImSdk.getInstance().context.getFilesDir(), "album");
        }
        dir.mkdirs();
        return dir;
    }

    /** A JPEG copy of the image, at most maxKb kilobytes where quality allows; the original path if it can't be decoded. */
    public static String compressImage(String path, int maxKb) throws java.io.FileNotFoundException {
        File f = compressImageToFile(path, maxKb);
        return f == null ? path : f.getAbsolutePath();
    }

    public static File compressImageToFile(String path, int maxKb) throws java.io.FileNotFoundException {
        if (path == null || !new File(path).isFile()) throw new java.io.FileNotFoundException(path);
        Bitmap bm = BitmapFactory.decodeFile(path);
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(getAlbumDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out.toByteArray());
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
