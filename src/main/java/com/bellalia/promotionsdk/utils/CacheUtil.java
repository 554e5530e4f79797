/*
 * Deletes and measures the promotion media cache. It covers four folders directly under the app's
 * external files directory, the same four folders under a per-user folder named by userId, and
 * Glide's photo cache. clearPromotionCache deletes those folders, blanks the preference keys for
 * the image URL and unzip path, and empties Glide's memory and disk caches. getPromotionCacheSize
 * adds up the bytes in the same places through the recursive getFolderSize. Neither method throws:
 * exceptions are caught and their stack traces printed.
 */
package com.bellalia.promotionsdk.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.utils.SharedPreferenceUtil;

import java.io.File;

public class CacheUtil {

    /**
     * A single try block covers every step, so the first exception ends the method and leaves the
     * remaining folders, preferences and Glide caches untouched.
     */
    public static void clearPromotionCache(Context context, String userId, int versionCode) {
        try {
            FileUtil.delFolder(context.getExternalFilesDir("imgZip").getPath());
            FileUtil.delFolder(context.getExternalFilesDir("imgUnZip").getPath());
            FileUtil.delFolder(context.getExternalFilesDir("bgPic").getPath());
            FileUtil.delFolder(context.getExternalFilesDir("voice_file").getPath());

            // The keys are overwritten with empty strings, not removed.
            SharedPreferenceUtil.putString(context, "bellalia_img_url", "");
            SharedPreferenceUtil.putString(context, "unzip_path", "");


            // Each of these paths is the per-user directory plus the folder name, so only those
            // four subfolders are deleted and the user directory itself stays.
            FileUtil.delFolder(context.getExternalFilesDir(userId).getPath() + File.separator + "imgZip");
            FileUtil.delFolder(context.getExternalFilesDir(userId).getPath() + File.separator + "imgUnZip");
            FileUtil.delFolder(context.getExternalFilesDir(userId).getPath() + File.separator + "bgPic");
            FileUtil.delFolder(context.getExternalFilesDir(userId).getPath() + File.separator + "voice_file");

            // Per-user keys are the base names with the id appended, so userId "42" gives
            // "sp_img_url_42".
            SharedPreferenceUtil.putString(context, "sp_img_url_" + userId, "");
            SharedPreferenceUtil.putString(context, "sp_unzip_path_" + userId, "");

            //Glide会对图片做缓存，清除一下
            Glide.get(context).clearMemory(); // 清理内存缓存  可以在UI主线程中进行
            // Glide's caches belong to the whole app, so every image Glide has cached is dropped,
            // not only promotion images.
            Glide.get(context).clearDiskCache(); // 清理磁盘缓存 需要在子线程中执行

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取缓存
    public static long getPromotionCacheSize(Context context, String userId) {
        // A folder that does not exist adds nothing, and any exception resets the total to 0
        // instead of returning a partial sum.
        long allSize = 0;
        try {
            if (FileUtil.isFolderExist(context.getExternalFilesDir("imgZip").getPath())) {
                allSize += getFolderSize(new File(context.getExternalFilesDir("imgZip").getPath()));
            }

            if (FileUtil.isFolderExist(context.getExternalFilesDir("imgUnZip").getPath())) {
                allSize += getFolderSize(new File(context.getExternalFilesDir("imgUnZip").getPath()));
            }


            if (FileUtil.isFolderExist(context.getExternalFilesDir("bgPic").getPath())) {
                allSize += getFolderSize(new File(context.getExternalFilesDir("bgPic").getPath()));
            }


            if (FileUtil.isFolderExist(context.getExternalFilesDir("voice_file").getPath())) {
                allSize += getFolderSize(new File(context.getExternalFilesDir("voice_file").getPath()));
            }


            // These paths join the File's string form with the separator, which gives the same
            // path as getPath() does in the clearing code.
            if (FileUtil.isFolderExist(context.getExternalFilesDir(userId) + File.separator + "imgZip")) {
                allSize += getFolderSize(new File(context.getExternalFilesDir(userId) + File.separator + "imgZip"));
            }

            if (FileUtil.isFolderExist(context.getExternalFilesDir(userId) + File.separator + "imgUnZip")) {
                allSize += getFolderSize(new File(context.getExternalFilesDir(userId) + File.separator + "imgUnZip"));
            }

            if (FileUtil.isFolderExist(context.getExternalFilesDir(userId) + File.separator + "bgPic")) {
                allSize += getFolderSize(new File(context.getExternalFilesDir(userId) + File.separator + "bgPic"));
            }

            if (FileUtil.isFolderExist(context.getExternalFilesDir(userId) + File.separator + "voice_file")) {
                allSize += getFolderSize(new File(context.getExternalFilesDir(userId) + File.separator + "voice_file"));
            }

            if (Glide.getPhotoCacheDir(context).exists()) {
                File file = Glide.getPhotoCacheDir(context);
                allSize += getFolderSize(file);
            }


        } catch (Exception e) {
            e.printStackTrace();
            allSize = 0;
        }
        return allSize;
    }


    // 递归计算文件夹大小
    public static long getFolderSize(java.io.File file) throws Exception {
        // Sizes are summed depth first, and only regular files add their length. For example,
        // a.png (100 bytes) plus sub/b.mp3 (50 bytes) gives 150. Each call catches its own
        // exceptions, so a failure partway through returns only what had been counted so far. When
        // listFiles returns null, that folder counts as 0.
        long size = 0;
        try {
            java.io.File[] fileList = file.listFiles();
            for (java.io.File aFileList : fileList) {
                // 如果下面还有文件
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

}
