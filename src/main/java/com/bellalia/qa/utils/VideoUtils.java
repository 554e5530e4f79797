/*
 * Puts a single video or voice clip into a media container view, and stops whatever is playing.
 * The play methods rebuild a MutualView and updateMideo rebuilds a MedicalFaqMediaView. All three
 * first set the three JCVideoPlayer orientation statics to 1, which is process-wide state seen by
 * every player. Voice clips are wired to a VoicePlayImpl, and stopVideoAndVoice halts both kinds
 * at once.
 */
package com.bellalia.qa.utils;

import android.view.View;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.qa.model.MediaModel;
import com.bellalia.qa.views.MedicalFaqMediaView;
import com.bellalia.qa.views.MutualView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class VideoUtils {

    /**
     * contentType 2 adds a video and 1 adds a voice clip; any other value returns without touching
     * the view, so its old children and visibility stay as they were.
     */
    public static void play(MutualView find_list_item_video_play, int contentType, String voicePlayUrl, int longTime, VoicePlayImpl mVoicePlayImpl) {
        JCVideoPlayer.LNADSCAPE_ORIENTATION = 1;
        JCVideoPlayer.REVERSE_LANDSCAPE_ORIENTATION = 1;
        JCVideoPlayer.FULLSCREEN_ORIENTATION =  1;
        if (contentType == 2) { //视频
            find_list_item_video_play.setVisibility(View.VISIBLE);
            MediaModel data = new MediaModel();
            data.setLongTime(longTime);
            data.setUrl(voicePlayUrl);
            String mVideoUrl = voicePlayUrl;
            String play_first = CommonUtils.getFirstPlay(mVideoUrl);
            // Old children are removed first so that repeated calls on the same view do not stack
            // players.
            find_list_item_video_play.removeAllViews();
            // The third argument is the decimal text of the hashCode of a MediaModel built from
            // this url and duration.
            find_list_item_video_play.addVideo(mVideoUrl, play_first, "" + data.hashCode());

        }

        if(contentType ==  1){ //语音
            find_list_item_video_play.setVisibility(View.VISIBLE);
            find_list_item_video_play.removeAllViews();
            find_list_item_video_play.addVoice(voicePlayUrl,longTime).setVoicePlay(mVoicePlayImpl);
        }
    }



    /**
     * Builds the view the same way as the five-argument play: a video for 2, a voice clip for 1,
     * nothing for other values.
     */
    public static void play(MutualView find_list_item_video_play, int contentType, String voicePlayUrl, int longTime, VoicePlayImpl mVoicePlayImpl, boolean data) {
        JCVideoPlayer.LNADSCAPE_ORIENTATION = 1;
        JCVideoPlayer.REVERSE_LANDSCAPE_ORIENTATION = 1;
        JCVideoPlayer.FULLSCREEN_ORIENTATION =  1;
        if (contentType == 2) { //视频
            MediaModel data1 = new MediaModel();
            data1.setLongTime(longTime);
            data1.setUrl(voicePlayUrl);
            find_list_item_video_play.setVisibility(View.VISIBLE);
            String mVideoUrl = voicePlayUrl;
            String play_first = CommonUtils.getFirstPlay(mVideoUrl);
              find_list_item_video_play.removeAllViews();
              find_list_item_video_play.addVideo(mVideoUrl, play_first, "" +data1.hashCode());

        }

        if(contentType ==  1){ //语音
            find_list_item_video_play.setVisibility(View.VISIBLE);
            find_list_item_video_play.removeAllViews();
            find_list_item_video_play.addVoice(voicePlayUrl,longTime).setVoicePlay(mVoicePlayImpl);
        }
    }



    /**
     * Unlike play, this clears the view and makes it visible before the type is checked, and the
     * caller supplies the id string for the video.
     */
    public static void updateMideo(MedicalFaqMediaView rlMediaContent,int contentType,String voicePlayUrl,int longTime,VoicePlayImpl  voicePlay,String hashCode) {
        JCVideoPlayer.LNADSCAPE_ORIENTATION = 1;
        JCVideoPlayer.REVERSE_LANDSCAPE_ORIENTATION = 1;
        JCVideoPlayer.FULLSCREEN_ORIENTATION =  1;

        MediaModel data = new MediaModel();
        data.setLongTime(longTime);
        data.setUrl(voicePlayUrl);
        rlMediaContent.clear();
        rlMediaContent.setVisibility(View.VISIBLE);
        if (contentType == 2) {
            String play_first = CommonUtils.getFirstPlay(voicePlayUrl);
            rlMediaContent.addVideo(voicePlayUrl, play_first,
                    "" + hashCode);
        } else if (contentType == 1) {
            rlMediaContent.addVoice(voicePlayUrl, longTime).setVoicePlay(voicePlay);
        }
        // Hides the container when it has no child after the add step, for example when
        // contentType is neither 1 nor 2.
        if (rlMediaContent.getChildCount() == 0) {
            rlMediaContent.setVisibility(View.GONE);
        }
    }


    /**
     * Releases every JCVideoPlayer and stops the voice instance that VoicePlayImpl last started,
     * if there is one.
     */
    public static void stopVideoAndVoice() {
        JCVideoPlayer.releaseAllVideos();
        VoicePlayImpl.onStop();
    }

}
