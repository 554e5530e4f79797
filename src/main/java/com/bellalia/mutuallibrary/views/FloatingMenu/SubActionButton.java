/*
 * Wraps the view that shows one menu choice in a plain FrameLayout, so the menu can add, measure
 * and remove each choice as a single view.
 */
package com.bellalia.mutuallibrary.views.FloatingMenu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One choice of a floating menu, wrapping the view that shows it.
 */
public class SubActionButton extends FrameLayout {

    public SubActionButton(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * setContentView must be called before build with a view that has no parent yet, because
         * addView rejects a null child or one that is already attached.
         */
        public SubActionButton build() {
            SubActionButton button = new SubActionButton(context);
            button.addView(contentView);
            return button;
        }
    }
}
