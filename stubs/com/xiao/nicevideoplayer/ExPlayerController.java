/*
 * Stand-in for the NiceVideoPlayer library fork (com.xiao.nicevideoplayer): the fork's controller
 * that tells a listener when a video has played to its end. A tap pauses or resumes.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class ExPlayerController extends NiceVideoPlayerController implements View.OnClickListener {

    public interface PlayStatusListener {
        void videoPlayFinish();
    }

    private final ImageView mImage;
    private PlayStatusListener mPlayStatusListener;

    public ExPlayerController(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public void setPlayStatusListener(PlayStatusListener listener) {
        mPlayStatusListener = listener;
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    @Override
    public void onClick(View v) {
        if (mNiceVideoPlayer == null) return;
        if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) mNiceVideoPlayer.pause();
        else if (mNiceVideoPlayer.isIdle()) mNiceVideoPlayer.start();
        else mNiceVideoPlayer.restart();
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        mImage.setVisibility(playState == NiceVideoPlayer.STATE_IDLE ? VISIBLE : GONE);
        if (playState == NiceVideoPlayer.STATE_COMPLETED && mPlayStatusListener != null) {
            mPlayStatusListener.videoPlayFinish();
        }
    }

    @Override
    protected void reset() {
        mImage.setVisibility(VISIBLE);
    }
}
