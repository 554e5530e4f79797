package com.bellalia.mutuallibrary.utils;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.imsdk.archive.entity.ArchiveItem;

/**
 * Opens an attached file of a post in the file detail screen, saying where it was opened from.
 */
public class AttachUtils {

    public static void goArchiveDetailActivity(Activity activity, int requestCode, ArchiveItem item, String from) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.bellalia.imsdk.activities.ArchiveItemDetailActivity");
        intent.putExtra("archiveItem", item);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }
}
