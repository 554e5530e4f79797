/*
 * Runs file downloads on a pool of three threads, keyed by URL in tasks so a URL already in flight
 * isn't queued again. addDownload checks its input and submits a job that calls download, then
 * reports start, completion, cancel or failure through post on the main looper. stop cancels one
 * job or all of them by interrupting it. download streams the response into a .tmp file beside the
 * target and renames it only after the last byte, so getFile's path shows a complete file. init
 * must set the folder first, or every addDownload fails.
 */
package com.bellalia.common.utils.downloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.bellalia.common.utils.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads files by URL into one folder (set by init), each under a name made from its URL, so a
 * finished download is found again with getFile. Listeners are called on the main thread; a
 * ProgressBar handed in shows the progress.
 */
public class Downloader {
    /**
     * Eager singleton, so all callers share one pool, one task map and one folder.
     */
    private static final Downloader instance = new Downloader();

    /**
     * At most three downloads run at once, and more wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Guarded by this object's lock; an entry lives from submit until the job's download returns
     * or stop removes it.
     */
    private final Map<String, Future<?>> tasks = new HashMap<>();
    /**
     * Unset until init, and addDownload fails while it is null or empty.
     */
    private String dir;

    public static Downloader getInstance() {
        return instance;
    }

    public void init(String dir) {
        this.dir = dir;
        if (dir != null) {
            // The result of mkdirs is ignored, so a folder that can't be made shows up later when
            // the .tmp file is opened.
            new File(dir).mkdirs();
        }
    }

    public String getDir() {
        return dir;
    }

    /** Where the download of url is (or will be) stored. */
    public File getFile(String url) {
        String suffix = "";
        // The query is cut before looking for the extension, but the whole URL, query included, is
        // hashed for the name.
        String path = url == null ? "" : stripQuery(url);
        int dot = path.lastIndexOf('.');
        // The suffix is kept only when the last dot comes after the last slash and at most five
        // characters follow it; for .../report.pdf?x=1 the path ends in .pdf, four characters from
        // the end, so .pdf is used, while .../v1.2/file gets none.
        if (dot >= 0 && dot > path.lastIndexOf('/') && path.length() - dot <= 6) {
            suffix = path.substring(dot);
        }
        // String.valueOf turns a null url into the text null before hashing, so the name never
        // comes from a null.
        return new File(dir, Md5Util.toMD5(String.valueOf(url)) + suffix);
    }

    private static String stripQuery(String url) {
        int q = url.indexOf('?');
        return q >= 0 ? url.substring(0, q) : url;
    }

    public void addDownload(String url, DownloadListener listener) {
        addDownload(url, null, listener, null);
    }

    public void addDownload(String url, DownloadListener listener, DownloadProgressListener progressListener) {
        addDownload(url, null, listener, progressListener);
    }

    public void addDownload(String url, View view, DownloadListener listener) {
        addDownload(url, view, listener, null);
    }

    public synchronized void addDownload(final String url, final View view, final DownloadListener listener,
                                         final DownloadProgressListener progressListener) {
        // Problems found before submitting are still posted, so the listener hears them on the
        // main thread and after this call returns.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailed(url, new FailReason(FailReason.FailType.UNKNOWN,
                                new IllegalStateException(TextUtils.isEmpty(url) ? "empty url" : "no download folder")), view);
                    }
                }
            });
            return;
        }
        // A second request for a URL in flight is dropped, and its listener hears nothing.
        if (tasks.containsKey(url)) {
            return;
        }
        // Worked out now on the caller's thread, so a later init with another folder doesn't move
        // this download.
        final File target = getFile(url);
        Future<?> task = executor.submit(new Runnable() {
            @Override
            public void run() {
                // Posted from the worker, so onStarted comes when the job actually begins, after
                // any wait in the pool queue.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStarted(url, view);
                        }
                    }
                });
                try {
                    try {
                        download(url, target, view, progressListener);
                    } finally {
                        // gone from tasks before a listener hears the end, so it may add url again
                        synchronized (Downloader.this) {
                            tasks.remove(url);
                        }
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete(url, target.getAbsolutePath(), view);
                            }
                        }
                    });
                } catch (final InterruptedException e) {
                    // stop's cancel interrupts the worker, and the loop in download turns that
                    // into this InterruptedException.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCancelled(url, view);
                            }
                        }
                    });
                } catch (final IOException e) {
                    // Bad HTTP status, timeouts, and write or rename failures all arrive here and
                    // are reported as IO_ERROR.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailed(url, new FailReason(FailReason.FailType.IO_ERROR, e), view);
                            }
                        }
                    });
                }
            }
        });
        // Put in while the lock is still held, so the worker's remove, which needs the same lock,
        // can't run before this entry exists.
        tasks.put(url, task);
    }

    private void download(final String url, File target, final View view, final DownloadProgressListener progressListener)
            throws IOException, InterruptedException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 20 seconds for connecting and 20 seconds for each read.
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        File tmp = new File(target.getPath() + ".tmp");
        try {
            // A status outside 2xx throws before anything is written.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            // This is -1 when the server sends no length; the bar then stays still, while
            // listeners still get the count with total -1.
            final int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                int current = 0;
                while ((n = in.read(buf)) > 0) {
                    // Checked only between reads, so a blocked read waits for data or its timeout
                    // before a cancel takes effect.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    out.write(buf, 0, n);
                    current += n;
                    // Copied to a final local so that each posted Runnable sees this count and not
                    // a later one.
                    final int now = current;
                    // One post for each buffer read, carrying the count at that moment.
                    if (progressListener != null || view instanceof ProgressBar) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The percent uses long math: 30,000,000 of 60,000,000 bytes gives
                                // 3,000,000,000 / 60,000,000 = 50, where the product alone would
                                // overflow an int.
                                if (view instanceof ProgressBar && total > 0) {
                                    ((ProgressBar) view).setProgress((int) (now * 100L / total));
                                }
                                if (progressListener != null) {
                                    progressListener.onProgressUpdate(url, view, now, total);
                                }
                            }
                        });
                    }
                }
            } finally {
                // The output is closed first so all its bytes are written before the rename below.
                out.close();
                in.close();
            }
            if (target.exists()) {
                // The older copy is removed first so the rename can put the new file in its place.
                target.delete();
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("can't save " + target);
            }
        } finally {
            // After a rename this finds nothing to delete; after any failure it removes the
            // partial file.
            tmp.delete();
            conn.disconnect();
        }
    }

    /** Cancels the download of url, or every download when url is null. */
    public synchronized void stop(String url) {
        // A null url stops all: each job is interrupted and the map emptied, so the same URLs can
        // be added again at once.
        if (url == null) {
            for (Future<?> f : tasks.values()) {
                f.cancel(true);
            }
            tasks.clear();
        } else {
            // Removing here frees the URL for addDownload even before the worker notices the
            // interrupt.
            Future<?> f = tasks.remove(url);
            if (f != null) {
                f.cancel(true);
            }
        }
    }

    /** Runs r on the main thread of the looper that is main now. */
    private void post(Runnable r) {
        // Makes a new Handler on each call; its posts still run in order on the main thread.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
