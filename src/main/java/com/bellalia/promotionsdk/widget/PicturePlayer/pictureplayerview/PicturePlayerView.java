/*
 * Plays an array of frames in an ImageView by reposting one Runnable on the main-thread Handler.
 * setDataSource fixes the frames and per-frame delay, and start, pause, resume and stop switch the
 * mPlaying and mPaused flags that the Runnable checks on every tick. Each tick shows mIndex,
 * advances it with wrap-around and schedules the next tick. Because every call runs on the main
 * looper, the flags and index need no locking.
 */
package com.bellalia.promotionsdk.widget.PicturePlayer.pictureplayerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Plays a sequence of picture files as an animation, looping until stopped. The duration is the
 * time of one round over all frames.
 */
public class PicturePlayerView extends FrameLayout {
    /** setScaleType values. */
    public static final int SCALE_FIT_CENTER = 0, SCALE_FIT_XY = 1, SCALE_CENTER_CROP = 2;
    private final ImageView mImage;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each element is either a Bitmap or an object whose toString() is a file path. Null elements
     * leave the last image in place.
     */
    private Object[] mFrames = new Object[0];
    private long mFrameTime = 120;
    private int mIndex;
    private boolean mPlaying, mPaused;
    /**
     * A tick that finds mPlaying false or no frames ends the chain by not reposting itself.
     */
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mFrames.length == 0) return;
            showFrame(mIndex);
            // Wraps to 0 after the last frame, so playback loops until paused or stopped.
            mIndex = (mIndex + 1) % mFrames.length;
            mHandler.postDelayed(this, mFrameTime);
        }
    };

    public PicturePlayerView(Context context) {
        this(context, null);
    }

    public PicturePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDataSource(Object[] frames, int duration) {
        mFrames = frames == null ? new Object[0] : frames;
        // Spreads duration over the frames, with a 16 ms floor. For example, 1200 ms over 10
        // frames gives 120 ms, and 30 ms over 3 frames gives 10, which is raised to 16. Without
        // frames the delay stays 120. Playback is not restarted here.
        mFrameTime = mFrames.length == 0 ? 120 : Math.max(16, duration / mFrames.length);
        mIndex = 0;
    }

    public void setScaleType(int scaleType) {
        mImage.setScaleType(scaleType == SCALE_FIT_XY ? ImageView.ScaleType.FIT_XY
                : scaleType == SCALE_CENTER_CROP ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void setIndexFrame(Bitmap bitmap) {
        if (bitmap != null) mImage.setImageBitmap(bitmap);
    }

    private void showFrame(int index) {
        Object f = mFrames[index];
        if (f instanceof Bitmap) mImage.setImageBitmap((Bitmap) f);
        else if (f != null) mImage.setImageBitmap(BitmapFactory.decodeFile(f.toString()));
    }

    public void start() {
        // Removes any pending tick first so two chains never run at once.
        mHandler.removeCallbacks(mStep);
        mIndex = 0;
        mPlaying = true;
        mPaused = false;
        mHandler.post(mStep);
    }

    /**
     * Keeps mIndex, so resume continues with the frame after the last one shown.
     */
    public void pause() {
        if (!mPlaying) return;
        mHandler.removeCallbacks(mStep);
        mPlaying = false;
        mPaused = true;
    }

    public void resume() {
        if (!mPaused) return;
        mPaused = false;
        mPlaying = true;
        mHandler.post(mStep);
    }

    public void stop() {
        mHandler.removeCallbacks(mStep);
        mPlaying = false;
        mPaused = false;
    }

    public void seekTo(int index) {
        // Clamps to 0..length-1, so 50 with 10 frames gives 9. It only moves the index, and the
        // next tick shows that frame.
        mIndex = mFrames.length == 0 ? 0 : Math.max(0, Math.min(index, mFrames.length - 1));
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
