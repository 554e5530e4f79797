/*
 * Serves a pager of full-screen pictures, one page per URL in the given list. Each page is a
 * FIT_CENTER ImageView that Glide fills. It is added to the container when the pager asks for it
 * and removed when the pager drops it. Every page shares the one click listener.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page per picture URL of the gallery; a tap on a picture goes to the listener.
 */
public class ImageGalleryAdapter extends PagerAdapter {

    /**
     * Used both to create the ImageViews and to start the Glide loads.
     */
    private final Context context;
    private final View.OnClickListener listener;
    /**
     * Held as given; a null list means zero pages.
     */
    private final List<String> urls;

    public ImageGalleryAdapter(Context context, View.OnClickListener listener, List<String> urls) {
        this.context = context;
        this.listener = listener;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(listener);
        // The load is tied to the context, so it follows that context's lifecycle.
        Glide.with(context).load(urls.get(position)).into(image);
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes addView in instantiateItem; without it, dropped pages would stay in the
        // container.
        container.removeView((View) object);
    }
}
