/*
 * Plays or stops one voice clip at a time for list rows. setVoice toggles the clip of a row, keyed
 * by data_id, and hands that row's time text, icon and frame animation to the VoicePlayImpl, which
 * does the playing. playPosition and animation are shared across calls, so starting a new row
 * first rewinds the icon of the row played before.
 */
package com.bellalia.mutuallibrary.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.mutuallibrary.R;

public class PlayVoiceView {
    private Context context;
    private VoicePlayImpl voicePlayImpl;
    /**
     * Id of the row whose clip was last started, or "-1" when none is; a row whose id is "-1"
     * would match it.
     */
    private String playPosition = "-1";
    private AnimationDrawable animation;

    public PlayVoiceView(Context context, VoicePlayImpl voicePlayImpl) {
        this.context = context;
        this.voicePlayImpl = voicePlayImpl;
    }

    public void setVoice(View voiceLayout, ImageView voice_img, TextView voiceTimeTextView, String voiceUrl, int longTime, String data_id) {
        // An empty URL or a zero length hides the row's voice layout and plays nothing.
        if (TextUtils.isEmpty(voiceUrl) || longTime == 0) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            voice_img.setImageResource(R.drawable.voice_animation2);
            playMethod(data_id, voice_img, voiceTimeTextView, longTime, voiceUrl);
        }
    }
    
    /**停止当前播放状态的语音**/
    public void stopCurrentVoice(String data_id){
        if (voicePlayImpl != null && voicePlayImpl.isPlay && data_id.equals(playPosition)) {
            playPosition = "-1";
            if (voicePlayImpl != null) {
                voicePlayImpl.stopPlay();
            }
        }
    }

    private void playMethod(String data_id, ImageView voice_img, TextView voiceTimeTextView, int longTime, String voiceUrl) {
        // A second call for the row that is playing stops it instead of restarting it, which makes
        // setVoice a play/stop toggle; data_id must not be null here.
        if (voicePlayImpl != null && voicePlayImpl.isPlay && data_id.equals(playPosition)) {
            playPosition = "-1";
            if (voicePlayImpl != null) {
                voicePlayImpl.stopPlay();
            }
        } else {
            playPosition = data_id;
            // The previous row's animation is stopped and put back on its first frame only if it
            // is still running.
            if (animation != null) {
                if (animation.isRunning()) {
                    animation.stop();
                    animation.selectDrawable(0);
                    animation = null;
                }
            }
            // Throws ClassCastException unless the icon's drawable is an AnimationDrawable.
            animation = (AnimationDrawable) voice_img.getDrawable();
            animation.selectDrawable(0);

            // The player's time text is reset before the new row's text view, length, icon and
            // animation are handed over, and only then does playback start.
            if (voicePlayImpl != null) {
                voicePlayImpl.resetTimeTxt();
                voicePlayImpl.setTimeTxtAndTime(voiceTimeTextView, longTime, voice_img);
                voicePlayImpl.setAnimaition(animation);
                voicePlayImpl.play(voiceUrl);
            }

        }
    }

    private String setVoiceTim(int time) {
        return String.format(context.getResources().getString(R.string.voice_time), "" + time);
    }
}
