/*
 * Draws a horizontal row with an animated voice icon and a duration label, and toggles playback of
 * one clip through a VoicePlayImpl supplied by setVoicePlay. A click does nothing until setVoice
 * has given a non-empty URL and a non-zero duration and a player has been set. The static
 * playDataId holds the URL of the clip last started from any instance, so stopVioce acts only on a
 * view whose URL matches it. Playback is stopped when the view leaves its window.
 */
package com.bellalia.mutuallibrary.views;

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
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.utils.VoicePlayImpl;

public class MedicalFaqVoicePlayView  extends LinearLayout implements View.OnClickListener{
	private VoicePlayImpl voicePlay;
	private TextView timeTxt;
	private ImageView voiceImg;
	private AnimationDrawable animationDrawable;
	private String voiceUrl;
	private int longTime;
	/**
	 * Static, so one value is shared by every instance; two views holding the same URL both count
	 * as the playing one.
	 */
	private static String playDataId;
	
	public MedicalFaqVoicePlayView(Context context) {
		this(context, null);
	}

	public MedicalFaqVoicePlayView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MedicalFaqVoicePlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(LinearLayout.HORIZONTAL);
		setOnClickListener(this);
		// Run in the constructor so that voiceImg and timeTxt exist before setVoice or onClick use
		// them.
		setVoiceLayout(R.layout.medical_faq_vioce, R.id.medical_faqvoice_img, R.id.medical_faqvoice_time);
	}
	

	
	public MedicalFaqVoicePlayView setVoice(String url, int time){
		this.voiceUrl = url;
		this.longTime = time;
		timeTxt.setText(TimeUtils.formatTime(longTime));
		// Resets the icon to its first frame so a reused view starts in the idle state.
		animationDrawable = (AnimationDrawable) voiceImg.getDrawable();
		animationDrawable.stop();
		animationDrawable.selectDrawable(0);
		return this;
	}
	
	private MedicalFaqVoicePlayView setVoiceLayout(int layout, int imgId , int timeId ){
		// Clearing first means a repeated call replaces the row instead of stacking a second copy.
		this.removeAllViews();
		inflate(getContext(), R.layout.medical_faq_vioce, this);
		voiceImg = (ImageView) findViewById(imgId);
		animationDrawable = (AnimationDrawable) voiceImg.getDrawable();
		animationDrawable.stop();
		animationDrawable.selectDrawable(0);
		timeTxt = (TextView) findViewById(timeId);
		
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
		// Playback stops only when the root view's class is named DecorView; under any other root
		// the clip keeps playing through a temporary detach.
		if (!"DecorView".equals(getRootView().getClass().getSimpleName())) {
		} else {
			stopVioce();
		}
	}
	
	@Override
	public void onClick(View v){
		if (TextUtils.isEmpty(voiceUrl) || longTime == 0 || voicePlay == null) {
			return;
		}
		// A tap on the clip that is already playing stops it and ends here, so clicks toggle
		// playback.
		if (stopVioce()) {
			return;
		}
		playDataId = voiceUrl;
		voicePlay.resetTimeTxt();
		voicePlay.setTimeTxtAndTime(timeTxt, longTime, voiceImg);
		animationDrawable.start();
		voicePlay.setAnimaition(animationDrawable);
		voicePlay.play(voiceUrl);
	}
	
	public boolean stopVioce(){
		boolean playFlag = false;
		// Returns true only when this view's URL equals the shared id and the player reports that
		// it is playing. Clearing playDataId makes any later call return false until a clip is
		// started again.
		if (TextUtils.equals(playDataId, voiceUrl) && voicePlay != null && voicePlay.isPlay) {
			playDataId = null;
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
			voicePlay.stopPlay();
			playFlag = true;
		}
		return playFlag;
	}
}
