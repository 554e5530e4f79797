package com.bellalia.microschool.interfaces;

import android.view.View;

/** Told when the enrol button of a course is tapped. */
public interface WXTEnrollClickListener {
    void onEnrollClick(View view);
}
