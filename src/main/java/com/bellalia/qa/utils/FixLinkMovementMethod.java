/*
 * Handles touches on a TextView that holds clickable spans. Only the finger-up event does
 * anything: if it lands on a span, that span's onClick runs; otherwise the listener given through
 * onClickListener runs. The listener is the only state and may be null, in which case taps off a
 * span do nothing.
 */
package com.bellalia.qa.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch handling of a text with clickable spans: a tap on a span runs the span, a tap elsewhere
 * runs the listener given (opens the item).
 */
public class FixLinkMovementMethod implements View.OnTouchListener {

    private View.OnClickListener listener;

    public void onClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For events other than up, it returns true only for down, so the view keeps getting the
        // gesture and receives the up. An up on a view that is not a TextView returns false and
        // runs nothing.
        if (event.getAction() != MotionEvent.ACTION_UP || !(v instanceof TextView)) return event.getAction() == MotionEvent.ACTION_DOWN;
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        if (text instanceof Spanned && widget.getLayout() != null) {
            Layout layout = widget.getLayout();
            // Turns the touch point into layout coordinates by removing padding and adding scroll;
            // for example, x 120 with 20 left padding and no scroll gives 100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            // Finds the line under y, then the character offset nearest x on that line.
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = ((Spanned) text).getSpans(off, off, ClickableSpan.class);
            if (links.length > 0) {
                // When several spans cover the offset, only the first one returned runs.
                links[0].onClick(widget);
                return true;
            }
        }
        // Reached when no span was hit or there is no layout yet; the up is consumed either way.
        if (listener != null) listener.onClick(v);
        return true;
    }
}
