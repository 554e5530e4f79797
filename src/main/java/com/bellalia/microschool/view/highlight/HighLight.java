/*
 * Builds a list of guide steps and, on show(), places a full-screen overlay on the activity's
 * content view. The overlay dims everything, clears each step's target in the step's shape and
 * inflates the step's tip layout at margins set by the step's callback. With enableNext each
 * overlay holds one step and each next() moves on to the next one. Without it, the first overlay
 * holds every step and the next next() removes it. A tap on the overlay calls next() when
 * autoRemove is on.
 */
package com.bellalia.microschool.view.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bellalia.microschool.view.highlight.position.OnBaseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-use guide: darkens the screen, cuts out the highlighted view in the step's shape and shows
 * the step's tip layout beside it. With enableNext() the steps show one at a time (next()).
 */
public class HighLight {

    /** Where the tip is placed, set by the step's OnBaseCallback. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /** Draws the cut-out of the highlighted view. */
    public interface LightShape {
        void shape(Canvas canvas, Paint paint, RectF rect);
    }

    /**
     * A step targets view when one is given; viewId is looked up in the activity only when view is
     * null.
     */
    private static class Step {
        View view;
        int viewId;
        int layoutId;
        OnBaseCallback callback;
        LightShape shape;
    }

    private final Activity activity;
    private final List<Step> steps = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean intercept = true;
    private boolean next;
    /**
     * current is the index of the step being shown; -1 means nothing has been shown since the last
     * show().
     */
    private int current = -1;
    private FrameLayout overlay;

    public HighLight(Context context) {
        // The context must be an Activity; any other context fails here with a ClassCastException.
        activity = (Activity) context;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight addHighLight(int viewId, int layoutId, OnBaseCallback callback, LightShape shape) {
        Step step = new Step();
        step.viewId = viewId;
        return add(step, layoutId, callback, shape);
    }

    public HighLight addHighLight(View view, int layoutId, OnBaseCallback callback, LightShape shape) {
        Step step = new Step();
        step.view = view;
        return add(step, layoutId, callback, shape);
    }

    private HighLight add(Step step, int layoutId, OnBaseCallback callback, LightShape shape) {
        step.layoutId = layoutId;
        step.callback = callback;
        step.shape = shape;
        steps.add(step);
        return this;
    }

    /**
     * Resetting to -1 lets show() start again from the first step after an earlier run.
     */
    public void show() {
        current = -1;
        next();
    }

    /** Shows the next step (or all steps at once without enableNext); removes the guide after the last. */
    public void next() {
        // Any overlay already shown is removed before moving on, so at most one overlay is
        // attached at a time.
        remove();
        current++;
        // Without enableNext, only index 0 shows anything. For example, with three steps the
        // second call finds current 1 and returns, so the guide is gone after one tap.
        if (current >= steps.size() || (!next && current > 0)) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // subList(current, current + 1) is the single step at current. Overlay copies the list it
        // is given.
        overlay = new Overlay(activity, next ? steps.subList(current, current + 1) : steps);
        // When the overlay is clickable it takes the touches, so the views under it do not react.
        overlay.setClickable(intercept);
        if (autoRemove) {
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
        }
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Safe to call when nothing is shown. It clears overlay either way, so the next call to next()
     * starts fresh.
     */
    public void remove() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private class Overlay extends FrameLayout {
        private final List<Step> shown;
        private final List<RectF> rects = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context, List<Step> shown) {
            super(context);
            this.shown = new ArrayList<>(shown);
            // FrameLayout skips onDraw by default; this turns it back on so the dimming and
            // cut-outs get painted.
            setWillNotDraw(false);
            // The software layer gives the overlay its own buffer, so the CLEAR paint erases only
            // the overlay's dim colour and lets the screen beneath show through the hole.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            int[] origin = new int[2];
            // Window positions are shifted by the content view's origin, so each rect is in the
            // overlay's own coordinates.
            activity.findViewById(android.R.id.content).getLocationInWindow(origin);
            for (Step step : this.shown) {
                View target = step.view != null ? step.view : activity.findViewById(step.viewId);
                RectF rect = new RectF();
                // A target that cannot be found leaves an empty rect at 0,0, and the tip is still
                // inflated and placed.
                if (target != null) {
                    int[] loc = new int[2];
                    target.getLocationInWindow(loc);
                    rect.set(loc[0] - origin[0], loc[1] - origin[1], loc[0] - origin[0] + target.getWidth(),
                            loc[1] - origin[1] + target.getHeight());
                }
                rects.add(rect);
                MarginInfo info = new MarginInfo();
                // Inflated with this as the parent only to get proper layout params; attachToRoot
                // is false because addView attaches it below.
                View tip = LayoutInflater.from(context).inflate(step.layoutId, this, false);
                if (step.callback != null) {
                    // The callback gets the space left to the right and below the target. For
                    // example, with a 1080 px wide screen and rect.right at 300, rightMargin is
                    // 780. Without a callback all margins stay 0.
                    step.callback.getPosition(getResources().getDisplayMetrics().widthPixels - rect.right,
                            getResources().getDisplayMetrics().heightPixels - rect.bottom, rect, info);
                }
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = (int) info.leftMargin;
                lp.topMargin = (int) info.topMargin;
                lp.rightMargin = (int) info.rightMargin;
                lp.bottomMargin = (int) info.bottomMargin;
                addView(tip, lp);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dim colour covers the whole overlay first. Each shape then clears its rect,
            // whose index matches its step in shown.
            canvas.drawColor(Color.parseColor("#B3000000"));
            for (int i = 0; i < shown.size(); i++) {
                LightShape shape = shown.get(i).shape;
                if (shape != null) {
                    shape.shape(canvas, paint, rects.get(i));
                }
            }
        }
    }
}
