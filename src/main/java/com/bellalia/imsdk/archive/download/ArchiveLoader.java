/*
 * Downloads an ArchiveItem's url on a thread of its own into a file in the app's external files
 * folder. Data goes first into a ".part" file that is renamed only once the whole body has
 * arrived. The tasks map, guarded by the instance lock, holds only downloads in progress, and
 * getInfo otherwise falls back to whether the final file exists. startDownload registers a task,
 * cancelDownload flags it, and the worker thread removes it when it ends. Starting, each written
 * chunk and the end post a DownloadChangeEvent with the url, so listeners call getInfo again.
 */
package com.bellalia.imsdk.archive.download;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.qa.archive.download.ArchiveTaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads archives into the app's external files folder ARCHIVE_DIR, one file per url, and posts a DownloadChangeEvent whenever
 * a download's progress or state changes.
 */
public class ArchiveLoader {

    public static final String ARCHIVE_DIR = "archive";

    public static class DownloadChangeEvent {
        public String url;

        public DownloadChangeEvent(String url) {
            this.url = url;
        }
    }

    private static final ArchiveLoader instance = new ArchiveLoader();
    private final Map<String, ArchiveTaskInfo> tasks = new HashMap<>();
    private final OkHttpClient client = new OkHttpClient();

    public static ArchiveLoader getInstance() {
        return instance;
    }

    public File getDownloadFile(ArchiveItem item) {
        // Only the last path component of name is used, or the url's hash when name is null. The
        // url-hash prefix keeps two urls with the same file name apart: name "docs/a.pdf" with a
        // url hash of 42 gives "42_a.pdf".
        String name = item.name == null ? String.valueOf(item.url.hashCode()) : new File(item.name).getName();
        return new File(ImSdk.getInstance().context.getExternalFilesDir(ARCHIVE_DIR), Math.abs(item.url.hashCode()) + "_" + name);
    }

    /**
     * While a download runs this returns the live task. Otherwise it returns a new info that is
     * not stored in tasks, with its state taken from whether the final file exists.
     */
    public synchronized ArchiveTaskInfo getInfo(ArchiveItem item) {
        ArchiveTaskInfo info = tasks.get(item.url);
        if (info == null) {
            info = new ArchiveTaskInfo(getDownloadFile(item).exists()
                    ? ArchiveTaskInfo.STATE_DOWNLOAD_OK : ArchiveTaskInfo.STATE_NOT_DOWNLOAD);
            info.url = item.url;
        }
        return info;
    }

    public synchronized void startDownload(final ArchiveItem item) {
        final ArchiveTaskInfo info = getInfo(item);
        // A second start for a url that is already downloading is ignored.
        if (info.state == ArchiveTaskInfo.STATE_IN_DOWNLOADIN) {
            return;
        }
        info.state = ArchiveTaskInfo.STATE_IN_DOWNLOADIN;
        info.canceled = false;
        info.failed = false;
        // The task is stored before the thread starts, so getInfo and a repeated startDownload see
        // it as in progress at once.
        tasks.put(item.url, info);
        changed(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(item, info);
            }
        }).start();
    }

    public synchronized void cancelDownload(ArchiveItem item) {
        ArchiveTaskInfo info = tasks.get(item.url);
        if (info != null) {
            // Only sets a flag, and the worker stops at its next chunk; urls with no download in
            // progress are unaffected.
            info.canceled = true;
        }
    }

    private void download(ArchiveItem item, ArchiveTaskInfo info) {
        File target = getDownloadFile(item);
        // Partial data goes to a separate file, so the target path exists only for complete
        // downloads, which is what getInfo relies on.
        File part = new File(target.getPath() + ".part");
        try (Response resp = client.newCall(new Request.Builder().url(item.url).build()).execute()) {
            if (!resp.isSuccessful()) {
                // A non-2xx reply is turned into an exception so that it takes the same failure
                // path as other errors.
                throw new IllegalStateException("HTTP " + resp.code());
            }
            target.getParentFile().mkdirs();
            // OkHttp reports -1 when the length is unknown, so totalLength can be -1.
            info.totalLength = (int) resp.body().contentLength();
            try (InputStream in = resp.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the stream. An event is posted for each chunk of
                // up to 8192 bytes written.
                while ((n = in.read(buf)) > 0) {
                    if (info.canceled) {
                        break;
                    }
                    out.write(buf, 0, n);
                    info.downLength += n;
                    changed(info);
                }
            }
            // A cancelled download discards its partial file and goes back to not downloaded,
            // without setting the failure flag.
            if (info.canceled) {
                part.delete();
                info.downLength = 0;
                info.state = ArchiveTaskInfo.STATE_NOT_DOWNLOAD;
            } else {
                part.renameTo(target);
                info.state = ArchiveTaskInfo.STATE_DOWNLOAD_OK;
            }
        } catch (Exception e) {
            // Any error, including the HTTP one above, also discards the partial file, resets
            // progress and records the message for listeners.
            part.delete();
            info.failed = true;
            info.failMsg = e.getMessage();
            info.downLength = 0;
            info.state = ArchiveTaskInfo.STATE_NOT_DOWNLOAD;
        }
        // Removed under the instance lock because the synchronized methods also read and write
        // this map.
        synchronized (this) {
            tasks.remove(item.url);
        }
        changed(info);
    }

    private void changed(ArchiveTaskInfo info) {
        EventBus.getDefault().post(new DownloadChangeEvent(info.url));
    }
}
