/*
 * Static wrapper that passes an image load with a completion callback to GlideUtils.loadListener,
 * with the image id placed before the view.
 */
package com.bellalia.surveylibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bellalia.qa.utils.glide.GlideUtils;
import com.bellalia.qa.utils.ImageLoadOver;

public class ImageUtils {

    /**
     * 回调加载
     */
    public static void loadImageListener(Context context, ImageView iv, String imgId, int deafIconRes, ImageLoadOver loadOver) {
        GlideUtils.loadListener(context, imgId, iv, deafIconRes, loadOver);
    }
}
