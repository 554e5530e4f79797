package com.bellalia.common.utils.downloader;

import android.view.View;

/**
 * Bytes received so far of a download, on the main thread.
 */
public interface DownloadProgressListener {
    void onProgressUpdate(String uri, View view, int current, int total);
}
