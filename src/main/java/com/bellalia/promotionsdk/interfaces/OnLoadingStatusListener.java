package com.bellalia.promotionsdk.interfaces;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Told when the character frames are ready (their paths and the first frame) or loading is closed.
 */
public interface OnLoadingStatusListener {
    void onLoadSourceComplte(List<String> resorces, Bitmap firstMap);

    void onLoadCancle();
}
