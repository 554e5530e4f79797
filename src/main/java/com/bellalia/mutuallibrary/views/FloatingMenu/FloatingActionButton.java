/*
 * Builds a FrameLayout button and attaches it to the activity's content root at build time. The
 * Builder collects an optional content view and the layout parameters. build creates the button
 * and fills it with the content view, stretched to both dimensions. It then adds the button to
 * android.R.id.content with those parameters, so it is drawn over the layout placed there.
 */
package com.bellalia.mutuallibrary.views.FloatingMenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A round button floating over the screen's content, placed by its layout parameters.
 */
public class FloatingActionButton extends FrameLayout {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private FrameLayout.LayoutParams layoutParams;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public FloatingActionButton build() {
            FloatingActionButton button = new FloatingActionButton(context);
            if (contentView != null) {
                button.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // The builder's context must be an Activity, because it is cast to reach the content
            // root; any other Context fails the cast here.
            ViewGroup root = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            root.addView(button, layoutParams);
            return button;
        }
    }
}
