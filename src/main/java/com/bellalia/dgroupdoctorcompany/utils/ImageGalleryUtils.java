/*
 * Opens the multi-image viewer on a list of image URLs at a chosen starting index, passing both as
 * intent extras under the two key constants.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;
import android.content.Intent;

import com.bellalia.qa.activity.MultiImageViewerActivity;

import java.util.ArrayList;

public class ImageGalleryUtils {
    public final static String POSITION = "position";
    public final static String IMAGES_URLS = "imageUrls";

    /**
     * 浏览图片详情
     * @param mContext
     * @param mPosition
     * @param dataSet
     */
    public static void getGallery(Context mContext,int mPosition, ArrayList<String> dataSet) {
        Intent intent = new Intent(mContext, MultiImageViewerActivity.class);
        intent.putExtra(POSITION, mPosition);
        // NEW_TASK allows the viewer to be started from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra(IMAGES_URLS, dataSet);
        mContext.startActivity(intent);
    }
}
