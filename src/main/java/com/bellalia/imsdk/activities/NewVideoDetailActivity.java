/*
 * Shows an archive item as video, filling the layout named by getContentViewLayoutResId with a
 * JCVideoPlayerStandard that plays mItem.url.
 */
package com.bellalia.imsdk.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bellalia.imsdk.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 视频播放详情页
 */
public class NewVideoDetailActivity extends ArchiveItemDetailActivity {

    private static final int REQUEST_CODE_VIDEO = 1;

    private ImageView mPlay;
    private long mPosition = 0;

    private JCVideoPlayerStandard video_play;

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.im_archive_content_video_detail;
    }

    @Override
    protected void onContentViewLoaded(View container) {
        video_play = (JCVideoPlayerStandard) container.findViewById(R.id.video_play);
        // Points the player at mItem.url, darkens its thumbnail area and simulates a tap on the
        // player view.
        video_play.setUp(mItem.url, 0, "");
        video_play.thumbImageView.setBackgroundColor(getResources().getColor(R.color.black));
        video_play.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A position returned under "position" for REQUEST_CODE_VIDEO is kept in mPosition; a
        // missing extra gives 0.
        if (requestCode == REQUEST_CODE_VIDEO &&  resultCode == RESULT_OK) {
            if (data != null){
                mPosition = data.getLongExtra("position",0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases any player the library still holds once the page is destroyed.
        JCVideoPlayer.releaseAllVideos();
    }

}
