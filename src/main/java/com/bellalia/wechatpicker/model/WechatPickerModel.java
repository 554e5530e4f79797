/*
 * Describes one picked media file by its local path and type, deriving image or video details from
 * that path on first access. getImageInfo builds an ImageItem only for non-video files, while
 * getVideoInfo reads duration, size, suffix and a saved first frame through MediaMetadataRetriever
 * using the Picker context. Public fields carry upload progress, state and id for the upload flow.
 */
package com.bellalia.wechatpicker.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.cjt2325.cameralibrary.util.FileUtil;
import com.bellalia.common.http.BaseModel;
import com.bellalia.wechatpicker.Picker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;

public class WechatPickerModel extends BaseModel {
    public final static String FILE_TYPE_IMAGE = "file_type_image";
    public final static String FILE_TYPE_VIDEO = "file_type_video";

    private int flag;

    public String localPath;
    /**
     * Defaults to image; isVideo is true only when this equals FILE_TYPE_VIDEO.
     */
    public String fileType = FILE_TYPE_IMAGE;
    private VideoInfoModel videoInfo;
    private ImageItem imageInfo;

    public float uploadProgress;
    public boolean uploading;

    public String uploadId;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public WechatPickerModel() {
    }

    public WechatPickerModel(String path) {
        this.localPath = path;
    }

    public boolean isVideo() {
        return FILE_TYPE_VIDEO.equals(fileType);
    }

    public VideoInfoModel getVideoInfo() {
        // Stays null for non-video files; if extraction fails partway, the partly filled model
        // from that attempt is kept and not retried.
        if (videoInfo == null) {
            generatorVideoInfo(Picker.mContext.getApplicationContext());
        }
        return videoInfo;
    }

    public void setVideoInfo(VideoInfoModel videoInfo) {
        this.videoInfo = videoInfo;
    }

    public ImageItem getImageInfo() {
        if (imageInfo == null) {
            // Videos get no ImageItem here, so this returns null for them unless one was set.
            if (!isVideo()) {
                imageInfo = new ImageItem();
                imageInfo.path = localPath;
            }
        }
        return imageInfo;
    }

    public void setImageInfo(ImageItem imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void generatorVideoInfo(Context context) {
        try {
            if (isVideo() && videoInfo == null) {
                File file = new File(localPath);
                String filename = file.getName();

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                mmr.setDataSource(localPath);

                videoInfo = new VideoInfoModel();
                videoInfo.longTime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                videoInfo.localFirstFrame = FileUtil.saveBitmap(file.getParentFile().getName(), mmr.getFrameAtTime());
                videoInfo.size = file.length() + "";
                // Keeps the dot, so clip.mp4 gives .mp4; a name without a dot makes substring
                // throw, which the outer catch absorbs.
                videoInfo.suffix = filename.substring(filename.lastIndexOf("."), filename.length());

                } finally {
                    // Released in finally so the retriever is freed even when setDataSource or
                    // frame extraction throws.
                    mmr.release();
                }
            }
        } catch (Exception e) {
        }
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
