/*
 * Stand-in for the NiceVideoPlayer library fork (com.xiao.nicevideoplayer): the base of the views
 * laid over a player. The player tells it about state and mode changes.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class NiceVideoPlayerController extends FrameLayout {
    protected Context mContext;
    protected NiceVideoPlayer mNiceVideoPlayer;

    public NiceVideoPlayerController(Context context) {
        super(context);
        mContext = context;
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /** The cover image shown before playing. */
    public abstract ImageView imageView();

    protected void onPlayStateChanged(int playState) {
    }

    protected void onPlayModeChanged(int playMode) {
    }

    protected void reset() {
    }
}
