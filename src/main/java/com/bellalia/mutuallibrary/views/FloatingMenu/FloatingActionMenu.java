/*
 * Controller that shows or hides a list of sub views above a main view, switching on each click of
 * the main view. open adds every sub view to the main view's parent, anchored bottom-right and
 * stacked upward from the main view. close detaches them again. Both methods set the open flag
 * before telling the optional listener. The Builder gathers the main view and the sub views in
 * order for the private constructor.
 */
package com.bellalia.mutuallibrary.views.FloatingMenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu opened by tapping its floating button: the choices are stacked above the button while it
 * is open and removed again when it closes.
 */
public class FloatingActionMenu {

    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    private final View mainActionView;
    private final List<View> subActionViews;
    private MenuStateChangeListener stateChangeListener;
    private boolean open;

    private FloatingActionMenu(View mainActionView, List<View> subActionViews) {
        this.mainActionView = mainActionView;
        this.subActionViews = subActionViews;
        // The click handler is the toggle: the open flag decides whether this click closes or
        // opens the menu.
        mainActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    close(true);
                } else {
                    open(true);
                }
            }
        });
    }

    /**
     * open must not run while the sub views are still attached, because addView throws for a child
     * that already has a parent; the click toggle avoids this by calling close first.
     */
    public void open(boolean animated) {
        ViewGroup root = (ViewGroup) mainActionView.getParent();
        FrameLayout.LayoutParams main = (FrameLayout.LayoutParams) mainActionView.getLayoutParams();
        // The main view's layout params must be FrameLayout.LayoutParams, and their height is used
        // as a pixel size. Example: bottomMargin 16 and height 56 place the first sub view at
        // bottom margin 72.
        int bottom = main.bottomMargin + main.height;
        for (View sub : subActionViews) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
            lp.setMargins(0, 0, main.rightMargin, bottom);
            root.addView(sub, lp);
            // The sub view is measured right away because no layout pass has run yet, and its
            // height sets the next margin. Example: a first sub of height 40 moves the next one to
            // 72 + 40 = 112.
            sub.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            bottom += sub.getMeasuredHeight();
        }
        open = true;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    /**
     * Each sub view is removed from whatever parent holds it; views with no parent are skipped, so
     * closing an already closed menu only resets the flag and notifies again.
     */
    public void close(boolean animated) {
        for (View sub : subActionViews) {
            if (sub.getParent() != null) {
                ((ViewGroup) sub.getParent()).removeView(sub);
            }
        }
        open = false;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public static class Builder {
        private final List<View> subActionViews = new ArrayList<View>();
        private View mainActionView;

        public Builder(Context context) {
        }

        public Builder addSubActionView(View view) {
            subActionViews.add(view);
            return this;
        }

        public Builder attachTo(View view) {
            this.mainActionView = view;
            return this;
        }

        /**
         * attachTo must be called before build, since the constructor sets a click listener on the
         * main view. The sub view list is handed over by reference, not copied.
         */
        public FloatingActionMenu build() {
            return new FloatingActionMenu(mainActionView, subActionViews);
        }
    }
}
