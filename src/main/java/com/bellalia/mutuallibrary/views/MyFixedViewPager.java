/*
 * A ViewPager whose touch handling catches an IllegalArgumentException thrown by the base class,
 * prints its stack trace and returns false instead of letting it propagate.
 */
package com.bellalia.mutuallibrary.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyFixedViewPager extends ViewPager {


    public MyFixedViewPager(Context context) {
        super(context);
    }

    public MyFixedViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // If the base call throws, the event is reported as not consumed.
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        // If the base call throws, false is returned, so the pager does not intercept and child
        // views keep the event.
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
