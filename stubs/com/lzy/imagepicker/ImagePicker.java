/*
 * Stand-in for the ImagePicker library fork (com.lzy.imagepicker), which is not served: the
 * picker's settings and the names of its extras and result codes. The default loader shows images
 * with Glide and hands videos to the system's player.
 */
package com.lzy.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class ImagePicker {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_RESULT_VIDEO = "extra_result_video";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";
    public static final String EXTRAS_MODE = "extras_mode";
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;
    public static final int RESULT_CODE_VIDEO = 1006;
    /** extras_mode values: images or a video, a video only, images only. */
    public static final int MODE_ALL = 0, MODE_VIDEO = 1, MODE_IMAGE = 2;

    private static ImagePicker sInstance;
    private int selectLimit = 9;
    private boolean imageSelect = true;
    private ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
            Glide.with(activity).load(path).into(imageView);
        }

        @Override
        public void playVideo(FragmentActivity activity, String path) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path)), "video/*");
            if (intent.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(intent);
        }
    };

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) sInstance = new ImagePicker();
        return sInstance;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** Whether the grid lets the user pick images (false: videos only). */
    public boolean isImageSelect() {
        return imageSelect;
    }

    public void setImageSelect(boolean imageSelect) {
        this.imageSelect = imageSelect;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
