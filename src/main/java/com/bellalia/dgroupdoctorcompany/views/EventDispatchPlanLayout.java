/*
 * Splits a vertical drag between a header (the first child) and a scrolling target child that
 * implements ITargetView. The layout scrolls itself by up to the header's height.
 * onInterceptTouchEvent takes the gesture while the header can still collapse, or can reopen with
 * the target at its top. onTouchEvent then moves the scroll and reports how much of the header is
 * still shown. On release with the header fully collapsed, the fling velocity goes to the target.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout of a header (first child) over a scrolling target: dragging up first
 * collapses the header, dragging down opens it again once the target is back at its top.
 * The listener gets the header height still shown (0 when collapsed).
 */
public class EventDispatchPlanLayout extends LinearLayout {

    /**
     * Implemented by the scrolling child. canChildScrollUp is true while its content is not at its
     * top, and fling gets the release velocity in pixels per second.
     */
    public interface ITargetView {
        boolean canChildScrollUp();

        void fling(float velocityY);
    }

    public interface OnSlideListener {
        void onSlide(int offset);
    }

    private OnSlideListener mOnSlideListener;
    private Fragment mListFragment;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    /**
     * mDownY anchors the intercept decision; mLastY is the last handled y, used for step-by-step
     * scrolling.
     */
    private float mDownY, mLastY;
    private boolean mDragging;

    public EventDispatchPlanLayout(Context context) {
        this(context, null);
    }

    public EventDispatchPlanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    public void setListFragment(Fragment fragment) {
        mListFragment = fragment;
    }

    /**
     * The header height is the whole scroll range: scrollY 0 shows the header fully, and scrollY
     * equal to it hides it.
     */
    private int headerHeight() {
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    /**
     * Returns the first child that implements ITargetView, or null.
     */
    private ITargetView target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ITargetView) {
                return (ITargetView) child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The target takes the whole height, so it fills the screen once the header is collapsed.
        View target = (View) target();
        if (target != null && getChildCount() > 0) {
            target.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Nothing is decided until the finger has moved past the touch slop from the down
                // point.
                if (Math.abs(dy) > mTouchSlop) {
                    ITargetView target = target();
                    boolean atTop = target == null || !target.canChildScrollUp();
                    // Up drags are taken while the header is not fully hidden; down drags only
                    // while it is partly hidden and the target is at its top. E.g. header 200,
                    // scrollY 0, finger 30 px up: dy is -30 and 0 < 200, so the layout takes over.
                    mDragging = (dy < 0 && getScrollY() < headerHeight()) || (dy > 0 && getScrollY() > 0 && atTop);
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the rest of the gesture here when no child took the down.
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's step to the scroll and clamps it to 0..header height. E.g.
                // header 200, scrollY 150, finger from 400 to 340: 150 + 60 = 210, held at 200.
                // After an intercept, mLastY still holds the down y, so the first step covers the
                // whole distance since the down.
                int y = Math.max(0, Math.min(headerHeight(), getScrollY() + (int) (mLastY - ev.getY())));
                mLastY = ev.getY();
                scrollTo(0, y);
                if (mOnSlideListener != null) {
                    // Reports the header height still visible, e.g. 200 - 200 = 0 once collapsed.
                    mOnSlideListener.onSlide(headerHeight() - y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                ITargetView target = target();
                // Velocity is handed on only when the header is fully collapsed, so the target
                // carries on scrolling by itself.
                if (target != null && getScrollY() == headerHeight()) {
                    target.fling(mVelocityTracker.getYVelocity());
                }
                // The tracker is recycled on every up or cancel and obtained again on the next
                // event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
