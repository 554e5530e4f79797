package com.bellalia.common.utils.downloader;

import android.view.View;

/**
 * Progress of one download, on the main thread. view is the view handed to addDownload, or null.
 */
public interface DownloadListener {
    void onStarted(String uri, View view);

    void onFailed(String uri, FailReason failReason, View view);

    void onComplete(String uri, String filePath, View view);

    default void onCancelled(String uri, View view) {
    }
}
