package com.bellalia.imsdk.utils;

import android.app.Activity;

import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;

/** Opens a file's detail screen from the new-style file lists. */
public class NewAppArchiveUtils {

    public static void goArchiveDetailActivity(Activity act, int requestCode, ArchiveItem item, String from) {
        ArchiveUtils.goArchiveDetailActivity(act, requestCode, item, from);
    }
}
