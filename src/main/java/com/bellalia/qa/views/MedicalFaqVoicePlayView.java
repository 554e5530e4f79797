/*
 * Shows one voice clip as a tappable row with an animated icon and its formatted length, and
 * leaves the actual playback to a VoicePlayImpl set from outside. The static playDataId holds the
 * URL now playing. Across all rows, only the row whose URL matches can stop that clip, and a tap
 * on that row stops it instead of playing again.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.utils.VoicePlayImpl;

public class MedicalFaqVoicePlayView extends LinearLayout implements View.OnClickListener{
    private ImageView voiceImg;
    private TextView timeTxt;
    private int longTime;
    private String voiceUrl;
    private AnimationDrawable animationDrawable;
    private VoicePlayImpl voicePlay;
    public MedicalFaqVoicePlayView(Context context) {
        this(context,null);
    }

    public MedicalFaqVoicePlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The row is inflated here, before any call to setVoice, because setVoice needs voiceImg and
     * timeTxt.
     */
    public MedicalFaqVoicePlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setOnClickListener(this);
        setVoiceLayout(R.layout.medical_faq_vioce,
                R.id.medical_faqvoice_img,R.id.medical_faqvoice_time);
    }

    /**
     * The icon's drawable must be an AnimationDrawable or the cast throws. It is stopped so that a
     * new row starts idle.
     */
    public MedicalFaqVoicePlayView setVoice(String voiceUrl,int longTime){
        this.voiceUrl = voiceUrl;
        this.longTime = longTime;
        timeTxt.setText(TimeUtils.formatTime(longTime));
        animationDrawable = (AnimationDrawable) voiceImg.getDrawable();
        animationDrawable.stop();
        return this;
    }

    private MedicalFaqVoicePlayView setVoiceLayout(int layoutId,int imageId,int textId){
        removeAllViews();
        inflate(getContext(), R.layout.medical_faq_vioce, this);
        voiceImg = (ImageView) findViewById(imageId);
        animationDrawable = (AnimationDrawable)voiceImg.getDrawable();
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);//先选第一帧
        timeTxt = (TextView) findViewById(textId);
        return this;
    }

    public VoicePlayImpl getVoicePlay() {
        return voicePlay;
    }

    public void setVoicePlay(VoicePlayImpl voicePlay) {
        this.voicePlay = voicePlay;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopVioce();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if("DecorView".equals(getRootView().getClass().getSimpleName())){
            stopVioce();
        }
    }

    /**
     * Static, so it is shared by every row; two rows with the same URL count as the same clip.
     */
    private static String playDataId;//保存当前播放信息

    @Override
    public void onClick(View v) {
        // A tap does nothing unless there is a URL, a nonzero length and a player.
        if(TextUtils.isEmpty(voiceUrl) || longTime == 0 || voicePlay == null){

        }else {
            // If this row was playing, stopVioce stops it and the tap ends there. Otherwise the
            // row claims playDataId, calls resetTimeTxt before handing its own time text, length
            // and icon to the player, then starts the animation and the sound.
            if(!stopVioce()){
                playDataId = voiceUrl;
                voicePlay.resetTimeTxt();
                voicePlay.setTimeTxtAndTime(timeTxt,longTime,voiceImg);
                animationDrawable.start();
                voicePlay.setAnimaition(animationDrawable);
                voicePlay.play(voiceUrl);
            }
        }
    }

    /**
     * Returns true only when this row's URL is the one playing and the player reports isPlay. It
     * then clears playDataId and puts the icon back on its first frame. Any other row, or a clip
     * that has finished, returns false and changes nothing.
     */
    public boolean stopVioce(){
        if(!TextUtils.equals(playDataId,voiceUrl)){
            return false;
        }
        if(voicePlay != null && voicePlay.isPlay){
            playDataId = null;
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);//先选第一帧
            voicePlay.stopPlay();
            return true;
        }
        return false;
    }
}
