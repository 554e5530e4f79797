package com.bellalia.common.media.utils;

import android.text.TextUtils;

/**
 * Image URLs for the image loader.
 */
public class ImageUtil {

    /** The URL, or the given drawable (as a drawable:// URI) when there is none. */
    public static String checkUrlForLoader(String url, int defaultRes) {
        return TextUtils.isEmpty(url) ? "drawable://" + defaultRes : url;
    }
}
