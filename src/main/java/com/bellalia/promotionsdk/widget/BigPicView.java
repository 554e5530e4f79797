/*
 * Shows one picture full screen with pinch zoom. init inflates the layout and finds the PhotoView.
 * prepare loads the URL into it through Glide and makes a tap on the photo call onExitBigPic. The
 * listener must be set through setExitBigPicListener before the first tap, because the tap handler
 * calls it without a null check.
 */
package com.bellalia.promotionsdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.utils.DensityUtil;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

public class BigPicView extends LinearLayout {
    public PhotoView bigPic;
    private BigPicStatusListener bigPicStatusListener;
    private Context mContext;
    private String picUrl;

    public BigPicView(Context context) {
        super(context);
        init();
    }

    public BigPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        mContext = getContext();
        View.inflate(getContext(), R.layout.view_big_pic, this);
        bigPic = (PhotoView) findViewById(R.id.iv_big_pic);
    }


    public void prepare(String picUrl) {
        this.picUrl = picUrl;

        // The attacher supplies the zoom gestures and the photo-tap callback, and every prepare
        // call creates a new one.
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(bigPic);
        bigPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The picture is decoded at 480x360 dp converted to pixels, so a density of 2 gives
        // 960x720 px. If loading fails, no_photo is shown.
        Glide.with(mContext).load(picUrl).error(R.drawable.no_photo).override(DensityUtil.dip2px(mContext, 480.0F), DensityUtil.dip2px(mContext, 360.0F)).into(bigPic);
        mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                bigPicStatusListener.onExitBigPic();
            }
        });
    }

    public void setExitBigPicListener(BigPicStatusListener listener) {
        // A null argument is ignored and the previously set listener stays.
        if (listener != null) {
            this.bigPicStatusListener = listener;
        }
    }


    public interface BigPicStatusListener {
        void onExitBigPic();
    }
}
