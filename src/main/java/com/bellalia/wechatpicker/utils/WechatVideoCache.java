/*
 * Shows video thumbnails in ImageViews, creating them on a background HandlerThread and keeping up
 * to 20 in an LruCache keyed by path. setFirstFrame lazily creates the shared instance, serves
 * cached bitmaps at once, and otherwise queues thumbnail creation and posts the result back to the
 * main thread. clear stops the thread and drops the instance so the next call starts fresh.
 */
package com.bellalia.wechatpicker.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cjt2325.cameralibrary.R;

public final class WechatVideoCache {
    /**
     * With no sizeOf override, the limit of 20 counts entries, not bytes.
     */
    private LruCache<String, Bitmap> bitmapLruCache = new LruCache<>(20);
    private HandlerThread thread = new HandlerThread("WechatVideoCache");
    private Handler threadHandler;
    private Handler uiHandler;
    private static WechatVideoCache cache;

    private WechatVideoCache() {
        thread.start();
        threadHandler = new Handler(thread.getLooper());
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public static void clear() {
        if (cache != null) {
            cache.threadHandler.removeCallbacksAndMessages(null);
            cache.thread.quit();
            cache.bitmapLruCache.evictAll();
            cache = null;
        }
    }

    public static void setFirstFrame(final ImageView iv, final String videoPath) {
        if (iv != null
                && !TextUtils.isEmpty(videoPath)) {
            if (cache == null) {
                cache = new WechatVideoCache();
            }
            Bitmap bitmap = cache.bitmapLruCache.get(videoPath);
            if (bitmap != null
                    && !bitmap.isRecycled()) {
                iv.setImageBitmap(bitmap);
            } else {
                // tag the view so a recycled view doesn't get a stale thumbnail
                iv.setTag(R.id.testImage, videoPath);
                // Captures this instance so the background task writes to the cache it was queued
                // on even if clear nulls the static field meanwhile.
                final WechatVideoCache current = cache;
                cache.threadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker thread; a null thumbnail is neither cached nor shown.
                        final Bitmap b = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                        if (b != null) {
                            current.bitmapLruCache.put(videoPath, b);
                            current.uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The tag is read on the main thread right before setting, so
                                    // a later request for another path on the same view wins.
                                    if (iv != null
                                            && b != null
                                            && !b.isRecycled()
                                            && TextUtils.equals(String.valueOf(iv.getTag(R.id.testImage)), videoPath)) {
                                        iv.setImageBitmap(b);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }
}
