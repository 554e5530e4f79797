/*
 * Stand-in for the NiceVideoPlayer library fork (com.xiao.nicevideoplayer), which is not served: a
 * FrameLayout that plays one url with Android's MediaPlayer and shows a controller over it.
 */
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        SurfaceHolder.Callback {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    private int mPlayerType = TYPE_NATIVE;
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;
    private final FrameLayout mContainer;
    private NiceVideoPlayerController mController;
    private SurfaceView mSurfaceView;
    private MediaPlayer mMediaPlayer;
    private String mUrl;
    private Map<String, String> mHeaders;
    private String mCoverUrl;
    private boolean continueFromLastPosition = true;
    /**
     * This stub keeps the last position only in this field of this view, whereas the library saves
     * the position per url in SharedPreferences, so that a new player can resume from it.
     */
    private int mLastPosition;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(0xFF000000);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The type is stored but never read in this stub, so playback always goes through Android's
     * MediaPlayer, whereas the library builds an IjkMediaPlayer when TYPE_IJK is set.
     */
    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(NiceVideoPlayerController controller) {
        if (mController != null) mContainer.removeView(mController);
        mController = controller;
        mController.reset();
        mController.setNiceVideoPlayer(this);
        mContainer.addView(mController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mCoverUrl != null) loadCover(mCoverUrl);
    }

    public NiceVideoPlayerController getController() {
        return mController;
    }

    /** Shows the cover image behind the controls. */
    public void setVideoBackGround(String coverImg) {
        mCoverUrl = coverImg;
        if (mController != null) loadCover(coverImg);
    }

    public void setCoverUrl(String coverUrl) {
        setVideoBackGround(coverUrl);
    }

    private void loadCover(String url) {
        if (url != null && !url.isEmpty() && mController.imageView() != null) {
            Glide.with(getContext()).load(url).into(mController.imageView());
        }
    }

    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    public void setmCurrentState(int state) {
        mCurrentState = state;
    }

    public void start() {
        if (mCurrentState == STATE_IDLE) {
            NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
            openMediaPlayer();
        }
    }

    public void restart() {
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            releasePlayer();
            mLastPosition = 0;
            start();
        }
    }

    public void pause() {
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(int pos) {
        if (mMediaPlayer != null) mMediaPlayer.seekTo(pos);
    }

    public int getDuration() {
        try {
            return mMediaPlayer != null && mCurrentState >= STATE_PREPARED ? mMediaPlayer.getDuration() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getCurrentPosition() {
        try {
            return mMediaPlayer != null && mCurrentState >= STATE_PREPARED ? mMediaPlayer.getCurrentPosition() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private void openMediaPlayer() {
        if (mSurfaceView == null) {
            // This stub draws the video on a SurfaceView, while the library renders it through a
            // TextureView.
            mSurfaceView = new SurfaceView(getContext());
            mSurfaceView.getHolder().addCallback(this);
            mContainer.addView(mSurfaceView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        setState(STATE_PREPARING);
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(STATE_PREPARED);
        mp.start();
        if (continueFromLastPosition && mLastPosition > 0) mp.seekTo(mLastPosition);
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mLastPosition = 0;
        setState(STATE_COMPLETED);
        mContainer.setKeepScreenOn(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(STATE_ERROR);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(mCurrentState == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(mCurrentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
        }
        return true;
    }

    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) mController.onPlayStateChanged(state);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setDisplay(holder);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public boolean isIdle() { return mCurrentState == STATE_IDLE; }
    public boolean isPreparing() { return mCurrentState == STATE_PREPARING; }
    public boolean isPrepared() { return mCurrentState == STATE_PREPARED; }
    public boolean isBufferingPlaying() { return mCurrentState == STATE_BUFFERING_PLAYING; }
    public boolean isBufferingPaused() { return mCurrentState == STATE_BUFFERING_PAUSED; }
    public boolean isPlaying() { return mCurrentState == STATE_PLAYING; }
    public boolean isPaused() { return mCurrentState == STATE_PAUSED; }
    public boolean isError() { return mCurrentState == STATE_ERROR; }
    public boolean isCompleted() { return mCurrentState == STATE_COMPLETED; }
    public boolean isFullScreen() { return mCurrentMode == MODE_FULL_SCREEN; }
    public boolean isNormal() { return mCurrentMode == MODE_NORMAL; }

    /**
     * Here only the action bar, the requested orientation and the mode change. The library also
     * moves the container into the activity's content view so that it fills the window.
     */
    public void enterFullScreen() {
        if (mCurrentMode == MODE_FULL_SCREEN) return;
        NiceUtil.hideActionBar(getContext());
        Activity act = NiceUtil.scanForActivity(getContext());
        if (act != null) act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mCurrentMode = MODE_FULL_SCREEN;
        if (mController != null) mController.onPlayModeChanged(mCurrentMode);
    }

    public boolean exitFullScreen() {
        if (mCurrentMode != MODE_FULL_SCREEN) return false;
        NiceUtil.showActionBar(getContext());
        Activity act = NiceUtil.scanForActivity(getContext());
        if (act != null) act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mCurrentMode = MODE_NORMAL;
        if (mController != null) mController.onPlayModeChanged(mCurrentMode);
        return true;
    }

    public void releasePlayer() {
        if (mMediaPlayer != null) {
            try {
                if (mCurrentState >= STATE_PREPARED) mLastPosition = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.release();
            } catch (Exception ignored) {
            }
            mMediaPlayer = null;
        }
        if (mSurfaceView != null) {
            mContainer.removeView(mSurfaceView);
            mSurfaceView = null;
        }
        mCurrentState = STATE_IDLE;
    }

    public void release() {
        exitFullScreen();
        releasePlayer();
        if (mController != null) mController.reset();
    }
}
