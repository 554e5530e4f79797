/*
 * Reads a file or takes a byte array on a new thread, POSTs it as one fixed-length octet-stream
 * body, and reports progress, success or failure by posting to the main looper. Both public entry
 * points end in upload, which builds the URL from the configured environment and the bucket,
 * writes 16 KB chunks and parses the JSON answer. Every error goes through fail.
 */
package com.bellalia.microschool.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bellalia.common.AppConfig;
import com.bellalia.microschool.MicroSchool;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads the pictures, voices and files of the courses to the server's file store
 * (ENV/micro-school/upload/{bucket}?name=...), which answers {data:{url, key}}.
 * The observer is told on the main thread.
 */
public class WXTUploadUtils {

    public interface UploadObserver7NiuV2 {
        void onUploadSuccess(String url, String uploadKey);

        void onUploadFailure(String errorstr);
    }

    public interface UploadProgress7Niu {
        void onProgress(double progress);
    }

    /**
     * A single main-thread handler carries every callback, so observers may touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The whole file is read into memory before sending; a missing or unreadable file is reported
     * through onUploadFailure.
     */
    public static void uploadFileCommon(final String path, final UploadObserver7NiuV2 observer, final String bucket,
                                        final UploadProgress7Niu progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    upload(readAll(new FileInputStream(file)), file.getName(), observer, bucket, progress);
                } catch (Exception e) {
                    fail(observer, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    public static void uploadFileCommon(final byte[] data, final UploadObserver7NiuV2 observer, final String bucket,
                                        final UploadProgress7Niu progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Byte arrays get a timestamped .jpg name, so every in-memory upload reaches the
                // server named as a JPEG.
                upload(data, FileUtils.generateImageNamePrefix() + ".jpg", observer, bucket, progress);
            }
        }).start();
    }

    private static void upload(byte[] data, String name, final UploadObserver7NiuV2 observer, String bucket,
                               final UploadProgress7Niu progress) {
        HttpURLConnection conn = null;
        try {
            String base = AppConfig.getEnvi(MicroSchool.getApplicationContext(), AppConfig.proEnvi);
            // Uri.encode escapes the file name, so spaces or non-ASCII characters stay valid in
            // the query.
            URL url = new URL(base + "/micro-school/upload/" + bucket + "?name=" + Uri.encode(name));
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length mode sends a Content-Length and streams the body instead of buffering
            // it in the connection, which needs the exact size known up front.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            int chunk = 16 * 1024;
            for (int off = 0; off < data.length; off += chunk) {
                out.write(data, off, Math.min(chunk, data.length - off));
                // This is the fraction of bytes handed to the stream so far: a 40960-byte body
                // reports 0.4, 0.8 and 1.0 after its three chunks.
                final double done = (off + Math.min(chunk, data.length - off)) / (double) data.length;
                if (progress != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.onProgress(done);
                        }
                    });
                }
            }
            out.close();
            // Any status other than 200 is reported as a failure with the code, and the body is
            // not read.
            if (conn.getResponseCode() != 200) {
                fail(observer, "upload failed: " + conn.getResponseCode());
                return;
            }
            JSONObject answer = new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
            // A missing data object makes getJSONObject throw, which the catch turns into a
            // failure; a missing url or key becomes an empty string through optString.
            final JSONObject result = answer.getJSONObject("data");
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        observer.onUploadSuccess(result.optString("url"), result.optString("key"));
                    }
                }
            });
        } catch (Exception e) {
            // Any exception from the connection, the stream or the JSON becomes onUploadFailure
            // with its message; a null message turns into "null" through String.valueOf.
            fail(observer, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                // disconnect in finally releases the connection after success, failure and non-200
                // returns alike.
                conn.disconnect();
            }
        }
    }

    private static void fail(final UploadObserver7NiuV2 observer, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onUploadFailure(message);
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            // The stream passed in is closed here, on error too.
            in.close();
        }
    }
}
