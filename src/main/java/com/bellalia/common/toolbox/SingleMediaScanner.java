/*
 * Connecting in the constructor starts the work. Once the scanner service is connected the file's
 * path is scanned, and the connection is closed when the scan reports back.
 */
package com.bellalia.common.toolbox;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Adds a saved file to the gallery.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private final File file;

    public SingleMediaScanner(Context context, File file) {
        this.file = file;
        // The application context keeps the connection from holding on to the calling screen.
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
