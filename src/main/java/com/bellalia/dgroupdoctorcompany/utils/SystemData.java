package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;

import com.bellalia.common.media.utils.FileUtil;
import com.bellalia.imsdk.archive.download.ArchiveLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Clears the app's cached data (the caches SystemDataActivity measures).
 */
public class SystemData {

    /** Deletes the downloaded archive files. */
    public static void clearOldArchive(Context context) {
        File archive = context.getExternalFilesDir(ArchiveLoader.ARCHIVE_DIR);
        if (archive != null) {
            FileUtil.delAllFile(archive.getPath());
        }
    }

    /** Deletes the chat album files and the image loader's disk cache. */
    public static void clearData(Context context) {
        File album = com.bellalia.imsdk.utils.FileUtil.getAlbumDir();
        if (album != null) {
            FileUtil.delAllFile(album.getPath());
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearDiskCache();
        }
    }
}
