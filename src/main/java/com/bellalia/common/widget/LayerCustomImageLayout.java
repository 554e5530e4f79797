/*
 * Replaces its children with up to MAX circular images loaded by Glide from the given URLs. Each
 * image is 28dp square and shifted left by a third of its size so that it overlaps the previous
 * one. A null list just clears the row.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bellalia.common.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * A row of small round head pictures, each overlapping the one before (who liked or rewarded).
 */
public class LayerCustomImageLayout extends LinearLayout {
    /**
     * URLs after the eighth are ignored.
     */
    private static final int MAX = 8;

    public LayerCustomImageLayout(Context context) {
        this(context, null);
    }

    public LayerCustomImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setImageList(List<String> urls) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        // Converts 28dp to pixels: at density 2 the size is 56 and the overlap is -56 / 3 = -18.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < urls.size() && i < MAX; i++) {
            CircleImageView iv = new CircleImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            // LinearLayout draws children in order, so each later picture covers the edge of the
            // one before.
            lp.leftMargin = i == 0 ? 0 : -size / 3;
            addView(iv, lp);
            // The default head picture shows while loading and when loading fails.
            Glide.with(getContext()).load(urls.get(i)).placeholder(R.drawable.ic_default_circle_head)
                    .error(R.drawable.ic_default_circle_head).into(iv);
        }
    }
}
