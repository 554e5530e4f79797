/*
 * Stand-in for the ImagePicker library fork (com.lzy.imagepicker), which is not served: how the
 * picker shows an image and plays a video.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void playVideo(FragmentActivity activity, String path);
}
