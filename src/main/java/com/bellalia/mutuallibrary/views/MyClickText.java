/*
 * Span that colours its text range a fixed blue without an underline, and passes each tap on the
 * range to an optional listener.
 */
package com.bellalia.mutuallibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable, blue part of a text that hands the tap to its listener.
 */
public class MyClickText extends ClickableSpan {

    private final Context context;
    private final TextClickListener listener;

    public MyClickText(Context context, TextClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass sets the link colour and underline first; the two lines below override
        // both.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#4BA7F7"));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // With a null listener a tap on the span does nothing.
        if (listener != null) {
            listener.onClick();
        }
    }
}
