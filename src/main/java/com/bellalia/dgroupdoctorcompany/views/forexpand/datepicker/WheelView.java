package com.bellalia.dgroupdoctorcompany.views.forexpand.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The wheel of the date picker; OnWheelChangedListener is told which wheel changed.
 */
public class WheelView extends ScrollView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
