package com.bellalia.microschool.data.model;

import android.content.Context;

import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.microschool.data.bean.ImageFile;

import java.util.HashMap;
import java.util.List;

/** The device's pictures and videos, uploads to the file store and downloads. */
public interface LocalFileModel {
    List<ImageFile> getLocalImage(Context context, String folderID);

    HashMap<String, String> getFolders(Context context);

    void uploadImage(List<ImageFile> selectImageFiles, boolean needZip, UploadFileListListener listener);

    void uploadFile(String uri, UploadFileListener listener);

    List<ImageFile> getLocalVideo(Context context);

    void getFile(String url, DownloadListener listener);

    /** Told per file of a list upload (its index, then key and URL), and once when all are done. */
    interface UploadFileListListener {
        void onComplete();

        void onProgress(int index, double progress);

        void onResult(int index, boolean isSuccess, String key, String url);
    }

    interface UploadFileListener {
        void onResult(boolean isSuccess, String key, String url);
    }
}
