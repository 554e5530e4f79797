package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's horizontal list (chosen people shown in a row); the row itself is common's.
 */
public class HorizontalListView extends com.bellalia.common.media.view.HorizontalListView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
