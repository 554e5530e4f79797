/*
 * Measures a view with no size limit in either direction and returns the height it asks for, which
 * works before layout.
 */
package com.bellalia.qa.widget;

import android.view.View;

/**
 * Measuring views before they are laid out.
 */
public class ViewUtils {

    public static int getViewMeasuredHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
