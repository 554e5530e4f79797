/*
 * ViewPager whose swiping can be turned off with setScrollble, while its pages keep receiving
 * touches.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrowViewPager extends ViewPager {

	
	public NoScrowViewPager(Context context) {
		super(context);
	}

	public NoScrowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** 是否可以滑动 */
	private boolean scrollble = true;
	

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		// Returning true consumes every touch, so the pager does not swipe and the event does not
		// pass up to its parent.
		if (!scrollble)
			return true;
		else
			return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is disabled it never intercepts, so children always get touches first.
		if (!scrollble)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}
	
	public boolean isScrollble() {
		return scrollble;
	}

	/**
	 * The flag is read on each touch event, so a change applies from the next touch.
	 */
	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

}
