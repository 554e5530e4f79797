/*
 * Pages through courseware images in a ViewPager. Each page is a FrameLayout holding a
 * black-backed ImageView that Glide fills from the item's URL. The frame is tagged with a string
 * carrying its position. When a page is clicked, the position is parsed back out of that tag and
 * the item's URL is passed to the registered OnItemClickListener. Before a list is set, getCount
 * is zero, so no pages are built.
 */
package com.bellalia.microschool.ui.classroom;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.utils.StringFormatUtils;

import java.util.List;

public class CourseWareListAdapter extends PagerAdapter implements View.OnClickListener {

    private List<CourseWare> courseWareList;

    private OnItemClickListener onItemClickListener;

    /**
     * Keeps the caller's list by reference and asks the pager to rebuild. A null list yields zero
     * pages.
     */
    public void setCourseWareList(List<CourseWare> courseWareList){
        this.courseWareList = courseWareList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return courseWareList == null ? 0 : courseWareList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This works because instantiateItem returns the page's FrameLayout itself as the key
        // object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        FrameLayout fl = new FrameLayout(context);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        iv.setBackgroundColor(Color.BLACK);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // onClick expects this tag to be "PAGER_TAG_" followed by the position. Any other format
        // would make Integer.parseInt throw NumberFormatException.
        fl.setTag(StringFormatUtils.generateViewPagerTag(position));
        fl.addView(iv);
        container.addView(fl);
        // The listener is set on the frame, not the image, because the position tag lives on the
        // frame.
        fl.setOnClickListener(this);
        Glide.with(context).load(courseWareList.get(position).getUrl())
                .into(new GlideDrawableImageViewTarget(iv){
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(drawable, animation);
                        // The ratio check cross-multiplies integers instead of dividing. For
                        // 1920x1080, 1080*16 = 17280 = 1920*9, so the image gets FIT_XY. For
                        // 1024x768, 12288 differs from 9216, so it gets FIT_CENTER. A drawable
                        // with no intrinsic size reports -1 for both sides, giving -16 against -9,
                        // so it falls to FIT_CENTER.
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        // 16:9 images fill the page, others keep their aspect ratio
                        if(intrinsicHeight * 16 == intrinsicWidth * 9){
                            getView().setScaleType(ImageView.ScaleType.FIT_XY);
                        }else{
                            getView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        getView().setImageDrawable(drawable);
                    }
                });
        return fl;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same frame that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof String){
            // the page tag carries the item position after the prefix
            String positionStr = ((String) tag).replace("PAGER_TAG_", "");
            int position = Integer.parseInt(positionStr);
            // The size check covers a list replaced with a shorter one while older pages still
            // carry larger positions.
            if (courseWareList != null && position < courseWareList.size() && onItemClickListener != null){
                onItemClickListener.onItemClick(courseWareList.get(position).getUrl());
            }

        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(String url);
    }
}
