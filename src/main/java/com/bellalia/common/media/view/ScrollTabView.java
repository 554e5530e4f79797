package com.bellalia.common.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * A sideways-scrolling tab row; its owner builds the tab views in onInit.
 */
public class ScrollTabView extends HorizontalScrollView {

    public interface OnInitView {
        void onInit(ArrayList<View> views);
    }

    public ScrollTabView(Context context) {
        super(context);
    }

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
