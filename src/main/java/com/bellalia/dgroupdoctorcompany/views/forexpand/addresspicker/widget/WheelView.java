package com.bellalia.dgroupdoctorcompany.views.forexpand.addresspicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The wheel of the address picker; its listeners (OnWheelChangedListener, OnWheelClickedListener,
 * OnWheelScrollListener) are told which wheel changed.
 */
public class WheelView extends ScrollView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
