/*
 * Places children left to right and starts a new row when the next child, margins included, would
 * not fit in the padded width. onMeasure and onLayout apply the same wrap rule, so the measured
 * size matches the placement. onLayout also rebuilds mAllViews as the rows actually placed. Every
 * added child gets a click listener that recolours the text of all children when colours are set
 * and then notifies the tag listener, plus a long-click listener that forwards to the long-click
 * listener.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its tag views out in rows, wrapping at the right edge (mAllViews holds the rows). Taps and
 * long presses on a tag go to the listeners; a tapped tag's texts take the selected colour.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Rows of children as last laid out; valid only after a layout pass and without GONE children.
     */
    public List<List<View>> mAllViews = new ArrayList<>();
    private OnTagClickListener tagClickListener;
    private OnTagLongClickListener tagLongClickListener;
    private boolean isShowDelete;
    private int normalColor;
    private int selectedColor;
    /**
     * Until setColor is called, clicks leave all text colours unchanged.
     */
    private boolean hasColors;

    public interface OnTagClickListener {
        void onClick(View view);
    }

    public interface OnTagLongClickListener {
        boolean onLongClick(View view);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setOnTagLongClickListener(OnTagLongClickListener listener) {
        tagLongClickListener = listener;
    }

    public boolean getIsShowDelete() {
        return isShowDelete;
    }

    public void setIsShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    public void setColor(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
        hasColors = true;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // ViewGroup's other addView overloads end up in this one, so every child gets these
        // listeners, replacing any click listener the child had before.
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasColors) {
                    for (int i = 0; i < getChildCount(); i++) {
                        // The tapped child gets the selected colour and all others the normal one;
                        // tint also reaches TextViews nested inside a child group.
                        tint(getChildAt(i), getChildAt(i) == v ? selectedColor : normalColor);
                    }
                }
                if (tagClickListener != null) {
                    tagClickListener.onClick(v);
                }
            }
        });
        child.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false without a listener, so the long press is not consumed.
                return tagLongClickListener != null && tagLongClickListener.onLongClick(v);
            }
        });
    }

    /**
     * Recolours TextViews, walks into ViewGroups, and ignores other views.
     */
    private static void tint(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tint(group.getChildAt(i), color);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row width excludes padding; if the spec's size is 0, each child wraps onto its own
        // row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChildWithMargins needs MarginLayoutParams, which the overrides at the end of
            // the class guarantee.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 lets a child wider than the row sit alone instead of leaving an empty
            // row before it. With maxWidth 300 and widths 120, 120 and 100, the third gives 340 >
            // 300 and wraps, so the rows are 240 and 100 wide and width is 240.
            if (lineWidth + cw > maxWidth && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // Closes the last row, which the loop never flushes.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        // resolveSize keeps an EXACTLY size and caps the content size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mAllViews.clear();
        // Uses the laid-out width rather than the measure spec, so a resized view wraps to its
        // final size.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<>();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same rule as in onMeasure: x minus the left padding is the width of the row so far.
            if (x - getPaddingLeft() + cw > maxWidth && !line.isEmpty()) {
                mAllViews.add(line);
                line = new ArrayList<>();
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child within its slot, and every child is top-aligned in its row
            // whatever the row's height.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            line.add(child);
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // Adds the final row, which the loop leaves open.
        if (!line.isEmpty()) {
            mAllViews.add(line);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // These overrides give XML, default and converted children MarginLayoutParams, which the
        // casts in onMeasure and onLayout rely on.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
