package com.bellalia.microschool.view.highlight.position;

import android.graphics.RectF;

import com.bellalia.microschool.view.highlight.HighLight;

/** Places a guide step's tip: sets its margins from the highlighted view's rectangle. */
public abstract class OnBaseCallback {
    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);
}
