/*
 * A row of overlapping round avatars built from a list of image paths or URLs. recreateView
 * creates one bordered circular image per path, each a square the size of this view's height and
 * shifted right by three quarters of that height, then loads the images through Universal Image
 * Loader. If the view has not been laid out yet, the rebuild is deferred to the first global
 * layout. addImage only records a path, so the row changes only once recreateView,
 * clearImage(true) or setImageList runs.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellalia.common.widget.CircleBorderImageView;
import com.bellalia.qa.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HeadImageLayout extends LinearLayout{
    private static final String TAG = "LayerImageLayout";
    private int miniHeight = 40;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private RelativeLayout imageContent;
    private List<String> imagePaths;

    public HeadImageLayout(Context context) {
        this(context,null);
    }

    public HeadImageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageContent = new RelativeLayout(context);
        this. addView(imageContent);
        imagePaths = new ArrayList<>();
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        imageContent.setOnClickListener(l);
    }

    public void clearImage(boolean updateView) {
        imagePaths.clear();
        if (updateView) {
            recreateView();
        }
    }

    public void recreateView() {
        // Height is 0 before the first layout pass; a one-shot listener removes itself and retries
        // once the real height is known.
        if (getHeight() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    recreateView();
                }
            });
        } else {
            imageContent.removeAllViews();
            for (int i = 0, max = imagePaths.size(); i < max; i++) {
                imageContent.addView(createImageView(i));
            }
            resetImages();
        }
    }

    public void removeCallbacks() {
        imageContent.removeAllViews();
    }

    private ImageView createImageView(int pos) {
        CircleBorderImageView imageView = new CircleBorderImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getHeight(), getHeight());
        // Each avatar starts at 75% of the height times its index; e.g. height 40 and index 2 give
        // 40 * 2 * 0.75 + 0.5 = 60.5, truncated to 60, so neighbours overlap by a quarter.
        params.leftMargin = (int)(getHeight() * pos * 0.75f + 0.5f);
        imageView.setLayoutParams(params);
        imageView.setBorderWidth(2);
        imageView.setBorderColor(Color.WHITE);
        imageView.setMinimumWidth(getHeight());
        imageView.setMinimumHeight(getHeight());

        return imageView;
    }

    /**
     * 添加图片
     * @param imagePath 待添加的图片路径或者图片URL
     */
    public HeadImageLayout addImage(String imagePath) {
        // Returns this so calls can be chained before one recreateView draws them all.
        imagePaths.add(imagePath);
        return this;
    }

    public void setImageList(List<String> imagePaths) {
        this.imagePaths.clear();
        // A null list just leaves the row empty after the rebuild.
        if (imagePaths != null) {
            this.imagePaths.addAll(imagePaths);
        }
        recreateView();
    }

    private void resetImages() {
        Log.d(TAG, "resetImages: height = " + getHeight() + " width = " + getWidth());
        for (int i = 0, max = imageContent.getChildCount(); i < max; i++) {
            ImageView iv = (ImageView) imageContent.getChildAt(i);
            String picUrl = imagePaths.get(i);
            // The tag records the URL last requested for this view, so loading is skipped when it
            // is unchanged; freshly created views have no tag and always load.
            if (picUrl == null || !TextUtils.equals(picUrl, (CharSequence)iv.getTag())) {
                // The default head shows until the loader delivers the real image, and it also
                // appears for a null path.
                iv.setImageResource(R.drawable.ic_default_head);
                imageLoader.displayImage(imagePaths.get(i), iv);
                iv.setTag(picUrl);
            }
        }
    }
}
