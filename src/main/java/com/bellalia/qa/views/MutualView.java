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

/**
 * Vertical stack of images, videos and voice clips. A 10dp gap goes between children, and sized
 * children are based on the screen width, not this view's width.
 */
public class MutualView extends LinearLayout{
    private int width;
    private int paddLeft;
    private int paddRight;
    public MutualView(Context context) {
        this(context,null);
    }

    public MutualView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MutualView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        paddLeft = DisplayUtil.dip2px(getContext(),10);
        paddRight = DisplayUtil.dip2px(getContext(),10);
        // Screen width minus both side paddings, for example 1080 - 30 - 30 = 1020 px at density
        // 3.
        width = getResources().getDisplayMetrics().widthPixels - paddLeft - paddRight;
    }

    /**
     * Affects only children added after this call.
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
     * fullImage fills the width between the side margins at the image's own height. Otherwise the
     * image goes into a cropped 16:9 box.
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
            // Full-resolution load, so adjustViewBounds gets the real aspect ratio.
            builder.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
        }
        builder.into(imageView);
        return imageView;
    }

    /**
     * The key joins url, cover url and tag, so null parts read as "null". A matching cached player
     * is reattached as it is, without setUp or a new thumbnail.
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
     * Reuses the library's first-floor player only when it is a standard player whose search_tag
     * equals curTag and which has no parent. Otherwise returns null.
     */
    private JCVideoPlayerStandard getCacheVideo(String curTag) {
        JCVideoPlayer jcvd = JCVideoPlayerManager.getFirstFloor();
        if (jcvd == null){
            jcvd = null;
        }else {
            String tag = String.valueOf(jcvd.getTag(R.id.search_tag));
            if(jcvd instanceof JCVideoPlayerStandard && TextUtils.equals(curTag,tag) && jcvd.getParent() == null){
                Log.d("life","getCacheVideo: tag = " + curTag);
                jcvd = (JCVideoPlayerStandard) jcvd;
            }else {
                jcvd = null;
            }
        }
        return (JCVideoPlayerStandard) jcvd;
    }

    private void addSizeView(View v){
        // 16:9 box, for example 1020 px wide gives (int) 573.75 = 573 px high.
        LayoutParams params = new LayoutParams(width,(int)(width * 0.5625f));
        // The gap is placed between children only, never above the first.
        if(getChildCount() > 0){
            params.topMargin = DisplayUtil.dip2px(getContext(),10);
        }
        addView(v,params);
    }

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
     * A voice child stops only if its clip is the one playing. A video child releases all players
     * only when it is the library's current player.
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
        // Stop before removing, since stopPlay only reaches current children.
        clear();
        super.onDetachedFromWindow();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Playback stops only under a root whose class is named DecorView.
        if("DecorView".equals(getRootView().getClass().getSimpleName())){
            stopPlay();
        }
    }
}
