/*
 * Puts a full-size cover image over the NiceVideoPlayer controller and makes the whole controller
 * one tap target. A tap pauses, resumes or starts the player according to its current state, then
 * tells an optional listener. Each change in play state shows or hides the cover and is passed on
 * to the same listener.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.xiao.nicevideoplayer.NiceVideoPlayerController;

/** The controller over the class room's videos: a cover; a tap plays or pauses and tells the listener. */
public class WXTMediaController extends NiceVideoPlayerController implements View.OnClickListener {

    public interface OnPlayerClickListener {
        void onPlayerClick(View v);

        void onPlayStatusChange(int status);
    }

    /**
     * Added in the constructor with MATCH_PARENT in both directions and CENTER_CROP scaling, so it
     * fills the controller. It is also handed out through imageView(), where callers can load the
     * cover picture.
     */
    private final ImageView cover;
    private OnPlayerClickListener onPlayerClickListener;

    public WXTMediaController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public void setOnPlayerClickListener(OnPlayerClickListener onPlayerClickListener) {
        this.onPlayerClickListener = onPlayerClickListener;
    }

    @Override
    public ImageView imageView() {
        return cover;
    }

    @Override
    public void onClick(View v) {
        // The checks run in a fixed order: playing or buffering pauses, paused resumes with
        // restart(), and any other state calls start(). The listener is told even when no player
        // is attached.
        if (mNiceVideoPlayer != null) {
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.isPaused()) {
                mNiceVideoPlayer.restart();
            } else {
                mNiceVideoPlayer.start();
            }
        }
        if (onPlayerClickListener != null) {
            onPlayerClickListener.onPlayerClick(v);
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // The cover is visible only in play state 0 and hidden for any other state. The listener
        // then gets the raw state value.
        cover.setVisibility(playState == 0 ? VISIBLE : GONE);
        if (onPlayerClickListener != null) {
            onPlayerClickListener.onPlayStatusChange(playState);
        }
    }
}
