/*
 * Reads image sizes with bounds-only decoding, fits a size into a 400 px box, and decodes files
 * down-sampled by powers of two toward a requested size.
 */
package com.bellalia.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image sizes and scaled-down decoding.
 */
public class BitmapUtils {
    private static final int MAX_SIDE = 400;

    /** {width, height} of an image file. */
    public static int[] getImageWH(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return getImageWH(o.outWidth, o.outHeight);
    }

    /** The display size of an image, its longer side fitted to at most 400 px. */
    public static int[] getImageWH(int width, int height) {
        if (width <= 0 || height <= 0) {
            // An unknown size, such as after a failed bounds decode, gives a 400 by 400 square.
            return new int[]{MAX_SIDE, MAX_SIDE};
        }
        // For example, 1600x1200 gives a scale of 0.25 and so 400x300; 300x200 stays as it is
        // because the scale never goes above 1.
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(width, height));
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        // A non-positive requested size keeps sample 1, a full decode. For 2000x1500 and 500x500
        // the sample becomes 2 and then stops, because 1500/4 = 375 < 500, giving a 1000x750
        // decode.
        while (reqWidth > 0 && reqHeight > 0 && o.outWidth / (sample * 2) >= reqWidth && o.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}
