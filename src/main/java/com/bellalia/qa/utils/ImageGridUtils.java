/*
 * Static helper that takes a context, a non-scrolling grid view and a list of picture strings.
 */
package com.bellalia.qa.utils;

import android.content.Context;

import com.bellalia.common.widget.NoScrollerGridView;

import java.util.List;

public class ImageGridUtils {



    public static void startImageActivity(final Context mContext, NoScrollerGridView gridView, final List<String> pictius){

    }
}
