/*
 * Fills the activity with a standard JCVideoPlayer, sets it up with the URL from the "videoUrl"
 * extra and starts playback at once. An optional cover URL from "play_first" is loaded into the
 * player's thumbnail with Glide. The back key goes to the player first, and pausing the activity
 * releases all playback.
 */
package com.bellalia.common.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Plays one video full screen (extras videoUrl, play_first = cover picture URL).
 */
public class JCVideoPlayerActivity extends Activity {
    private JCVideoPlayerStandard player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new JCVideoPlayerStandard(this);
        setContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The title argument is passed as an empty string.
        player.setUp(getIntent().getStringExtra("videoUrl"), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        String cover = getIntent().getStringExtra("play_first");
        if (!TextUtils.isEmpty(cover) && player.thumbImageView != null) {
            Glide.with(this).load(cover).into(player.thumbImageView);
        }
        player.startVideo();
    }

    @Override
    public void onBackPressed() {
        // When backPress() reports the press as handled, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released on every pause, so returning to the activity does not resume it;
        // only onCreate starts the video.
        JCVideoPlayer.releaseAllVideos();
    }
}
