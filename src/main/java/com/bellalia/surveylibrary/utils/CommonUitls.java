package com.bellalia.surveylibrary.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image display options of the survey module.
 */
public class CommonUitls {

    /** Square images cached in memory and on disk, showing defaultRes while loading or on error. */
    public static DisplayImageOptions getNoCircleOptions(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
