/*
 * Builds a vertical body of images, videos and voice rows, added in the order the add methods are
 * called. Content width is the screen width minus the left and right padding. Non-full-width
 * images and videos get that width and a 16:9 height, and each item after the first gets a 10 dp
 * top gap. addVideo reuses the NiceVideoPlayerManager's current player when its stored key matches
 * and it has no parent, so a running player can be attached again. Detaching from the window, or a
 * temporary detach under the DecorView, stops voice rows and the current JCVideoPlayer.
 */
package com.bellalia.mutuallibrary.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.mutuallibrary.R;
import com.xiao.nicevideoplayer.ChargeVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import pl.droidsonroids.gif.GifImageView;

public class MutualView extends android.widget.LinearLayout {
	/**
	 * Padding defaults to 10 dp on each side. For example, a 1080 px screen at density 3 gives 30
	 * + 30 px of padding and a width of 1020 px.
	 */
	private int paddLeft, paddRight, width;

	public MutualView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
		paddLeft = DisplayUtil.dip2px(getContext(), 10);
		paddRight = DisplayUtil.dip2px(getContext(), 10);
		width = getResources().getDisplayMetrics().widthPixels - (paddLeft + paddRight);
	}
	public MutualView(Context context, @Nullable AttributeSet attrs) {
		this(context,attrs,0);
	}

	public MutualView(Context context) {
		this(context, null);
	}
	
	/**
	 * Values are taken as pixels. Only the stored width changes, so items added before this call
	 * keep their old size.
	 */
	public void setPaddingLeftAndRight(int left, int right){
		paddLeft = left;
		paddRight = right;
		width = getResources().getDisplayMetrics().widthPixels - (paddLeft + paddRight);
	}
	
	public ImageView addImage(String imagePic){
		return addImage(imagePic, false);
	}
	
	public ImageView addImage(String imagePic, boolean isFullWidth){
		GifImageView imageView = new GifImageView(getContext());
		// Full-width images use FIT_CENTER with adjustViewBounds and a wrap-content height, so the
		// height follows the image. Other images use CENTER_CROP to fill the 16:9 box.
		if (isFullWidth) {
			imageView.setScaleType(ScaleType.FIT_CENTER);
		} else {
			imageView.setScaleType(ScaleType.CENTER_CROP);
		}
		if (isFullWidth) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			imageView.setAdjustViewBounds(true);
			params.leftMargin = paddLeft;
			params.rightMargin = paddRight;
			addView(imageView, params);
		} else {
			addSizeView(imageView);
		}
		// The placeholder is shown at once, before Glide's request finishes.
		imageView.setImageResource(R.drawable.default_img);
		DrawableRequestBuilder<String> builder = Glide.with(getContext())
				.load(imagePic)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.placeholder(R.drawable.default_img)
				.error(R.drawable.default_img);
		if (isFullWidth) {
			// SIZE_ORIGINAL loads the image at its own size, so adjustViewBounds can derive the
			// height from its real aspect ratio.
			builder.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
		}
		builder.into(imageView);
        return imageView;
	}

    /**
     * Same as the eight-argument overload, except that setHideIcon(needIntercept) is also passed
     * to the controller.
     */
    public NiceVideoPlayer addVideo(String videoUrl, String firstPicUrl, String title,
                                    boolean isCharge, double amount,long freeSeconds,
                                    ChargeVideoPlayerController.ChargeListener listener, String tag, boolean needIntercept) {
        // The key is plain concatenation, so "a.mp4", "p.jpg" and "3" give "a.mp4p.jpg3", and a
        // null part becomes "null".
        NiceVideoPlayer videoPlayer = getCacheVideoPlayer(videoUrl + firstPicUrl + tag);
        // When a cached player is reused, none of the title, charge, amount or listener arguments
        // are applied; it keeps its earlier controller.
        if (videoPlayer == null) {
            videoPlayer = new NiceVideoPlayer(getContext(), null);
            videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
            videoPlayer.setUp(videoUrl, null);
            videoPlayer.setVideoBackGround(firstPicUrl);

            ChargeVideoPlayerController controller = new ChargeVideoPlayerController(getContext());
            controller.setTitle(TextUtils.isEmpty(title)?"":title);
            controller.setCharge(isCharge,freeSeconds);
            controller.setAmout(amount);
            controller.setHideIcon(needIntercept);

            if (listener != null)//添加点击购买事件
            {
                controller.setChargeListener(listener);
            }

            Glide.with(getContext()).
                    load(firstPicUrl).
                    placeholder(R.drawable.cover_no_image).
                    crossFade().
                    into(controller.imageView());
            videoPlayer.setController(controller);
            // The key is stored under search_tag so that getCacheVideoPlayer can match this player
            // later.
            videoPlayer.setTag(R.id.search_tag, videoUrl + firstPicUrl + tag);
        }
        Log.d("MutualView addVideo", videoPlayer.toString());

        addSizeView(videoPlayer);
        return videoPlayer;
    }

    public NiceVideoPlayer addVideo(String videoUrl, String firstPicUrl, String title,
                                    boolean isCharge, double amount,long freeSeconds,
                                    ChargeVideoPlayerController.ChargeListener listener, String tag) {
        NiceVideoPlayer videoPlayer = getCacheVideoPlayer(videoUrl + firstPicUrl + tag);
        if (videoPlayer == null) {
            videoPlayer = new NiceVideoPlayer(getContext(), null);
            videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
            videoPlayer.setUp(videoUrl, null);
            videoPlayer.setVideoBackGround(firstPicUrl);

            ChargeVideoPlayerController controller = new ChargeVideoPlayerController(getContext());
            controller.setTitle(TextUtils.isEmpty(title)?"":title);
            controller.setCharge(isCharge,freeSeconds);
            controller.setAmout(amount);

            if (listener != null)//添加点击购买事件
            {
                controller.setChargeListener(listener);
            }

            Glide.with(getContext()).
                    load(firstPicUrl).
                    placeholder(R.drawable.cover_no_image).
                    crossFade().
                    into(controller.imageView());
            videoPlayer.setController(controller);
            videoPlayer.setTag(R.id.search_tag, videoUrl + firstPicUrl + tag);
        }
        Log.d("MutualView addVideo", videoPlayer.toString());

        addSizeView(videoPlayer);
        return videoPlayer;
    }

	/**
	 * No title, charge setting, amount or listener is set on this controller.
	 */
	public NiceVideoPlayer addVideo(String videoUrl, String firstPicUrl, String tag){
		NiceVideoPlayer videoPlayer = getCacheVideoPlayer(videoUrl + firstPicUrl + tag);
		if (videoPlayer == null) {
            videoPlayer = new NiceVideoPlayer(getContext(), null);
            videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
            videoPlayer.setUp(videoUrl, null);
            videoPlayer.setVideoBackGround(firstPicUrl);

            ChargeVideoPlayerController controller = new ChargeVideoPlayerController(getContext());
            Glide.with(getContext()).
                    load(firstPicUrl).
                    placeholder(R.drawable.cover_no_image).
                    crossFade().
                    into(controller.imageView());
            videoPlayer.setController(controller);
            videoPlayer.setTag(R.id.search_tag, videoUrl + firstPicUrl + tag);
		}
        Log.d("MutualView addVideo", videoPlayer.toString());

		addSizeView(videoPlayer);
		return videoPlayer;
	};
	/**
	 * Returns the manager's current player only when the string form of its search_tag equals tag
	 * and it has no parent; in every other case it returns null. A player with no tag compares as
	 * "null".
	 */
	public NiceVideoPlayer getCacheVideoPlayer(String tag){
		NiceVideoPlayer videoPlayer =NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
		if(videoPlayer == null){
			videoPlayer =null;
		}else if(videoPlayer instanceof NiceVideoPlayer  && TextUtils.equals(tag, String.valueOf(videoPlayer.getTag(R.id.search_tag)))){
			if(videoPlayer.getParent() == null){
				Log.d("life", "getCacheVideo: true  tag = " + tag);
			}else{
				videoPlayer = null;
			}
		}else{
			videoPlayer = null;
		}
		return videoPlayer;
	}
	public void releaseNiceVideoPlayer(){
	    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
	}


	private JCVideoPlayerStandard getCacheVideo(String tag){
		JCVideoPlayer videoPlayer =JCVideoPlayerManager.getFirstFloor();
		if(videoPlayer == null){
			videoPlayer =null;
		}else if(videoPlayer instanceof JCVideoPlayerStandard  && TextUtils.equals(tag, String.valueOf(videoPlayer.getTag(R.id.search_tag)))){
			if(((JCVideoPlayerStandard)videoPlayer).getParent() == null){
				Log.d("life", "getCacheVideo: tag = " + tag);
				videoPlayer = (JCVideoPlayerStandard)videoPlayer;
			}else{
				videoPlayer = null;
			}
		}else{
			videoPlayer = null;
		}
		return (JCVideoPlayerStandard)videoPlayer;
	}
	
	private void addSizeView(View v){
		// Height is width × 9/16, truncated to an int; for example, 1020 gives 573.
		LayoutParams params = new LayoutParams( width, (int) (width * (9/16f)));
		// Only items after the first get the gap, so the first item sits flush at the top.
		if (getChildCount() > 0) {
			params.topMargin = DisplayUtil.dip2px(getContext(), 10);
		}
		addView(v, params);
	}
	
	private void addPaddingView(View v){
		LayoutParams params = new LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (getChildCount() > 0) {
			params.topMargin = DisplayUtil.dip2px(getContext(), 10);
		}
		addView(v, params);
	}
	
	public MedicalFaqVoicePlayView addVoice(String url, int longtime){
		// No VoicePlayImpl is set here, so taps on the returned row do nothing until the caller
		// calls setVoicePlay on it.
		MedicalFaqVoicePlayView v = new MedicalFaqVoicePlayView(getContext()).setVoice(url, longtime);
		addPaddingView(v);
		return v;
	}
	
	
	
	/**
	 * Only stops playback; child views stay in place.
	 */
	public void clear(){
		stopPlay();
	}
	
	public void stopPlay(){
		// Voice rows stop only if they hold the playing clip, and all JC videos are released only
		// when a child is the current one. NiceVideoPlayer release goes through
		// releaseNiceVideoPlayer instead.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof MedicalFaqVoicePlayView) {
				((MedicalFaqVoicePlayView) v).stopVioce();
			} else if (v instanceof JCVideoPlayer) {
				if (((JCVideoPlayer) v).isCurrentJcvd()) {
					JCVideoPlayer.releaseAllVideos();
				}
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		clear();
		super.onDetachedFromWindow();
	}



	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();
		// Uses the same DecorView root check as the voice row.
		if("DecorView".equals(getRootView().getClass().getSimpleName())){
			stopPlay();
		}
	}
}
