/*
 * Reads image and video entries from the device media store and sends chosen files through
 * WXTUploadUtils under the "microschool" tag. The query methods project path, display name and
 * size in that order, read them back by position 0, 1 and 2, and turn each row into an ImageFile.
 * Batch upload copies the selection into a queue and uploads one file at a time: each success or
 * failure callback reports a result and then starts the next file, so this class never starts two
 * batch uploads at once, and onComplete fires once the queue is empty. Single-file upload and
 * download hand off directly to WXTUploadUtils and the Downloader singleton.
 */
package com.bellalia.microschool.data.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.microschool.base.BaseModel;
import com.bellalia.microschool.data.bean.ImageFile;
import com.bellalia.microschool.utils.BitmapUtils;
import com.bellalia.microschool.utils.WXTUploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LocalFileModelImpl extends BaseModel implements LocalFileModel {

    private static final String TAG = LocalFileModelImpl.class.getSimpleName();

    @Override
    public List<ImageFile> getLocalImage(Context context, String folderID) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();

        Cursor mCursor;
        // A non-null folderID restricts results to that media-store bucket, while null lists PNG
        // and JPEG images from every bucket. Both branches sort by modification date, newest
        // first.
        if (folderID != null) {
            // The parentheses around the two MIME tests are needed because SQL AND binds tighter
            // than OR. Without them a PNG from any bucket would match, and only JPEGs would be
            // limited to folderID.
            mCursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE},
                    "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?)"
                            + " and " + MediaStore.Images.Media.BUCKET_ID + "=?",
                    new String[]{"image/png", "image/jpeg", folderID},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
        } else {
            mCursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE},
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/png", "image/jpeg"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
        }

        // A null cursor makes this method return null rather than an empty list, unlike
        // getLocalVideo, so callers must handle both null and empty.
        if (mCursor == null) {
            return null;
        }

        List<ImageFile> list = new ArrayList<>();
        if (mCursor.moveToFirst()) {
            do {
                // Indexes 0, 1 and 2 follow the projection order DATA, DISPLAY_NAME, SIZE, so
                // reordering the projection means changing these reads too.
                String path = mCursor.getString(0);
                String name = mCursor.getString(1);
                int size = mCursor.getInt(2);

                list.add(new ImageFile(name, path, size));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return list;
    }

    @Override
    public HashMap<String, String> getFolders(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // With no selection or sort, every image row comes back, so each bucket appears once for
        // every image it holds.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME},
                null,
                null,
                null);
        if (cursor == null) {
            return null;

        }
        HashMap<String, String> map = new HashMap<>();
        // moveToNext from the cursor's start position before the first row lands on the first row,
        // so this loop visits every row just as moveToFirst would.
        if (cursor.moveToNext()) {
            do {
                String id = cursor.getString(0);
                String name = cursor.getString(1);
                // Only the first display name seen for a bucket id is kept and later rows for the
                // same bucket are skipped. For example, three photos in one bucket yield one map
                // entry.
                if (!map.containsKey(id)) {
                    map.put(id, name);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return map;
    }

    @Override
    public void uploadImage(List<ImageFile> selectImageFiles,
                            boolean needZip,
                            UploadFileListListener listener) {
        // Null or empty input still reports onComplete, so a caller waiting for the batch to end
        // gets that signal.
        if (selectImageFiles == null || selectImageFiles.size() == 0) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        // Copying into a LinkedList lets the recursive upload consume entries with pollFirst
        // without altering the caller's list.
        LinkedList<ImageFile> imageFiles = new LinkedList<>();
        imageFiles.addAll(selectImageFiles);
        int size = imageFiles.size();

        uploadImageInternal(imageFiles, needZip, listener, size);
    }

    /**
     * Uploads the head of the queue, then recurses from the upload callback for the next one.
     * total stays fixed at the original count, so the current file's zero-based index is total -
     * (remaining + 1). With three files, after the first poll 2 remain and the index is 3 - 3 = 0;
     * after the second, 1 remains and the index is 1; after the third, 0 remain and the index is
     * 2.
     */
    private void uploadImageInternal(LinkedList<ImageFile> selectImageFiles,
                                     boolean needZip,
                                     UploadFileListListener listener,
                                     final int total) {
        // An empty queue ends the chain with onComplete.
        ImageFile poll = selectImageFiles.pollFirst();
        if (poll == null) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }

        // With needZip the file is decoded through BitmapUtils with 1280 and 720 arguments and
        // re-encoded to bytes before upload. Otherwise the file path itself is uploaded.
        if (needZip) {
            byte[] bytes;
            try {
                Bitmap decodeSampledBitmapFromResource = BitmapUtils.decodeSampledBitmapFromResource(new File(poll.getDataUri()), 1280, 720);
                bytes = BitmapUtils.bitmap2Bytes(decodeSampledBitmapFromResource);
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onResult(total - (selectImageFiles.size() + 1), false, null, null);
                }
                uploadImageInternal(selectImageFiles, true, listener, total);
                return;
            }

            Log.d(TAG, "uploadImageInternal: start upload  " + bytes.length);
            WXTUploadUtils.uploadFileCommon(bytes,
                    new WXTUploadUtils.UploadObserver7NiuV2() {
                        @Override
                        public void onUploadSuccess(String burl, String uploadKey) {
                            if (listener != null) {
                                // The index is computed before the recursive call polls the next
                                // entry. Swapping these two lines would report the following
                                // file's index.
                                listener.onResult(total - (selectImageFiles.size() + 1), true, uploadKey, burl);
                            }
                            // needZip is passed as the literal true that matches this branch, so
                            // the whole batch stays in one mode.
                            uploadImageInternal(selectImageFiles, true, listener, total);
                            Log.d(TAG, "uploadImageInternal: finish upload");
                        }

                        @Override
                        public void onUploadFailure(String errorstr) {
                            if (listener != null) {
                                listener.onResult(total - (selectImageFiles.size() + 1), false, null, null);
                            }
                            // A failed upload also continues the chain, so every file in the batch
                            // gets exactly one onResult.
                            uploadImageInternal(selectImageFiles, true, listener, total);
                        }
                    }, "microschool", new WXTUploadUtils.UploadProgress7Niu() {
                        @Override
                        public void onProgress(double progress) {
                            if (listener != null) {
                                // Progress is tagged with the same index formula, so it refers to
                                // the file currently uploading.
                                listener.onProgress(total - (selectImageFiles.size() + 1), progress);
                            }
                        }
                    });
        } else {
            Log.d(TAG, "uploadImageInternal: start upload  " + new File(poll.getDataUri()).length());
            // Here the raw file path is handed over unchanged, with no decoding or resizing.
            WXTUploadUtils.uploadFileCommon(poll.getDataUri(), new WXTUploadUtils.UploadObserver7NiuV2() {
                @Override
                public void onUploadSuccess(String burl, String uploadKey) {
                    if (listener != null) {
                        listener.onResult(total - (selectImageFiles.size() + 1), true, uploadKey, burl);
                    }
                    uploadImageInternal(selectImageFiles, false, listener, total);
                    Log.d(TAG, "uploadImageInternal: finish upload");
                }

                @Override
                public void onUploadFailure(String errorstr) {
                    if (listener != null) {
                        listener.onResult(total - (selectImageFiles.size() + 1), false, null, null);
                    }
                    uploadImageInternal(selectImageFiles, false, listener, total);
                }
            }, "microschool", new WXTUploadUtils.UploadProgress7Niu() {
                @Override
                public void onProgress(double progress) {
                    if (listener != null) {
                        listener.onProgress(total - (selectImageFiles.size() + 1), progress);
                    }
                }
            });
        }
    }

    @Override
    public void uploadFile(String uri,
                           UploadFileListener listener) {
        // Uploads one file outside any queue. The callback's second argument is reported as the
        // key and the first as the URL, the same order as the batch path. Progress updates are
        // ignored.
        WXTUploadUtils.uploadFileCommon(uri, new WXTUploadUtils.UploadObserver7NiuV2() {
            @Override
            public void onUploadSuccess(String url, String uuid) {
                if (listener != null) {
                    listener.onResult(true, uuid, url);
                }
            }

            @Override
            public void onUploadFailure(String errorstr) {
                if (listener != null) {
                    listener.onResult(false, null, null);
                }
            }
        }, "microschool", new WXTUploadUtils.UploadProgress7Niu() {
            @Override
            public void onProgress(double progress) {

            }
        });
    }

    @Override
    public List<ImageFile> getLocalVideo(Context context) {
        ContentResolver mContentResolver = context.getContentResolver();
        // Unlike getLocalImage, no MIME filter or sort order is applied, and a null cursor yields
        // an empty list instead of null.
        Cursor mCursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE},
                null,
                null,
                null);
        List<ImageFile> imageFileList=new ArrayList<>();
        if (mCursor == null) {
            return imageFileList;
        }
        if (mCursor.moveToFirst()) {
            do {
                String path = mCursor.getString(0);
                String name = mCursor.getString(1);
                int size = mCursor.getInt(2);

                imageFileList.add(new ImageFile(name, path, size));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return imageFileList;
    }

    @Override
    public void getFile(String url, @NonNull DownloadListener listener) {
        // Delegates queueing and delivery to the Downloader singleton. The listener is marked
        // non-null.
        Downloader.getInstance().addDownload(url, listener);
    }
}
