/*
 * Builds a vertical stack of media for one item: images, 16:9 video players and voice clips. Each
 * add method appends one child and returns it so the caller can wire it further. Fixed-size
 * children share one width, computed from the screen width minus the two side paddings. Every
 * child after the first gets a 10dp top margin. Playback is stopped through stopPlay, which clear
 * and both detach callbacks use; clear also removes every child, so content has to be added again
 * after the view leaves its window.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.qa.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import pl.droidsonroids.gif.GifImageView;

public class MedicalFaqMediaView extends LinearLayout{
    /**
     * Pixel width of every 16:9 child, taken from the screen width when the paddings are set; for
     * a 1080px screen with 30px on each side it is 1080 - 30 - 30 = 1020.
     */
    private int width;
    private int paddLeft;
    private int paddRight;
    public MedicalFaqMediaView(Context context) {
        this(context,null);
    }

    public MedicalFaqMediaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MedicalFaqMediaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        paddLeft = DisplayUtil.dip2px(getContext(),10);
        paddRight = DisplayUtil.dip2px(getContext(),10);
        width = getResources().getDisplayMetrics().widthPixels - paddLeft - paddRight;
    }

    /**
     * Recomputes width from the new margins, but children already added keep the size they got in
     * addSizeView, so call this before the add methods.
     */
    public void setPaddingLeftAndRight(int paddLeft,int paddRight){
        this.paddLeft = paddLeft;
        this.paddRight = paddRight;
        width = getResources().getDisplayMetrics().widthPixels - paddLeft - paddRight;
    }

    public ImageView addImage(String imagePic){
        return addImage(imagePic,false);
    }

    /**
     * With fullImage the image spans the parent width minus the margins, keeps its aspect ratio
     * through adjustViewBounds and is loaded at its original size so Glide does not scale it down
     * to the view. Otherwise it fills a fixed 16:9 box with center crop. The default picture shows
     * at once and is also Glide's placeholder and error image.
     */
    public ImageView addImage(String imagePic,boolean fullImage){
        GifImageView imageView = new GifImageView(getContext());
        if(fullImage){
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if(fullImage){
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setAdjustViewBounds(true);
            params.leftMargin = paddLeft;
            params.rightMargin = paddRight;
            addView(imageView,params);
        }else {
            addSizeView(imageView);
        }

        imageView.setImageResource(R.drawable.qa_video_default_img);
        DrawableRequestBuilder<String> builder = Glide.with(getContext()).load(imagePic).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.qa_video_default_img)
                .error(R.drawable.qa_video_default_img);
        if(fullImage){
            builder.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
        }
        builder.into(imageView);
        return imageView;
    }

    /**
     * The cache key is the plain concatenation of the three strings. A detached player already
     * carrying that key is reused; otherwise a new player is set up with the video URL, firstUrl
     * is shown as its thumbnail, and the key is stored under R.id.search_tag for the next lookup.
     */
    public JCVideoPlayer addVideo(String videoUrl, String firstUrl, String tag){
        //加载视频
        JCVideoPlayerStandard jcVideoPlayerStandard = getCacheVideo(videoUrl + firstUrl +tag);
        if(jcVideoPlayerStandard == null){
            jcVideoPlayerStandard = new JCVideoPlayerStandard(getContext());
            jcVideoPlayerStandard.setUp(videoUrl,  JCVideoPlayer.SCREEN_LAYOUT_NORMAL,"");
            jcVideoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(firstUrl,jcVideoPlayerStandard.thumbImageView, CommonUtils.getNoOptions(R.drawable.cover_no_image));
            jcVideoPlayerStandard.setTag(R.id.search_tag,videoUrl + firstUrl +tag);
        }
        addSizeView(jcVideoPlayerStandard);
        return jcVideoPlayerStandard;
    }

    /**
     * Only the library's first-floor player can be reused, and only when it is a
     * JCVideoPlayerStandard, its tag equals curTag and it has no parent, so a player still placed
     * elsewhere is never taken. A player without a tag reads as the string "null" here.
     */
    private JCVideoPlayerStandard getCacheVideo(String curTag) {
        JCVideoPlayer jcvd = JCVideoPlayerManager.getFirstFloor();
        if (jcvd == null){
            jcvd = null;
        }else {
            String tag = String.valueOf(jcvd.getTag(R.id.search_tag));
            if(jcvd instanceof JCVideoPlayerStandard && TextUtils.equals(curTag,tag) && jcvd.getParent() == null){
                Log.d("life","getCacheVideo: true " + " tag = " + curTag);
                jcvd = (JCVideoPlayerStandard) jcvd;
            }else {
                jcvd = null;
            }
        }
        return (JCVideoPlayerStandard) jcvd;
    }

    private void addSizeView(View v){
        // Height is 9/16 of width: a width of 1020 gives (int) 573.75 = 573.
        LayoutParams params = new LayoutParams(width,(int)(width * 0.5625f));
        if(getChildCount() > 0){
            params.topMargin = DisplayUtil.dip2px(getContext(),10);
        }
        addView(v,params);
    }

    /**
     * Voice rows keep their own wrapped size instead of the 16:9 box, with the same 10dp gap after
     * the first child.
     */
    private void addPaddingView(View v){
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        if(getChildCount() > 0){
            params.topMargin = DisplayUtil.dip2px(getContext(),10);
        }
        addView(v,params);
    }

    public MedicalFaqVoicePlayView addVoice(String voiceUrl,int time){
        MedicalFaqVoicePlayView voicePlayView = new MedicalFaqVoicePlayView(getContext()).setVoice(voiceUrl,time);
        addPaddingView(voicePlayView);
        return voicePlayView;
    }

    public void clear(){
        stopPlay();
        removeAllViews();
    }

    /**
     * Each voice child stops only if it is the one playing. For a video child, releaseAllVideos,
     * which acts on every player, runs only when that child is the current player.
     */
    public void stopPlay(){
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if(view instanceof MedicalFaqVoicePlayView){
                ((MedicalFaqVoicePlayView) view).stopVioce();
            }else if(view instanceof JCVideoPlayer){
                if(((JCVideoPlayer) view).isCurrentJcvd()){
                    JCVideoPlayer.releaseAllVideos();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops and removes the children before the base class finishes detaching.
        clear();
        super.onDetachedFromWindow();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // On a temporary detach, playback stops only when the root view's class is named
        // DecorView; a subtree whose root is some other view keeps playing.
        if("DecorView".equals(getRootView().getClass().getSimpleName())){
            stopPlay();
        }
    }
}
