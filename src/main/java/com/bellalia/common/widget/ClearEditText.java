/*
 * Shows a clear icon in the right compound-drawable slot whenever the field holds text and removes
 * it when the field is empty. The field registers itself as its own TextWatcher to keep the icon
 * current. A touch released over the icon's strip at the right edge empties the field and then
 * calls the optional ClearText listener. Every other touch goes to the normal EditText handling.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bellalia.common.R;

/**
 * An EditText with a clear button at its end while it holds text; tapping the button empties it
 * and tells the ClearText listener.
 */
public class ClearEditText extends EditText implements TextWatcher {
    private Drawable clearDrawable;
    private ClearText clearListener;

    public interface ClearText {
        void clear();
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.common_clear_edit);
        // setCompoundDrawables draws with whatever bounds are already set, so they must be given
        // here from the intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
        // Runs once at construction so text that is already present shows the icon.
        updateClear();
    }

    public void setClear(ClearText clear) {
        clearListener = clear;
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and changes only the right slot.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test uses only x: any release within the icon's width left of the right padding
        // counts, at any height, and only while the icon is showing.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            // Emptying the text triggers afterTextChanged, which removes the icon.
            setText("");
            if (clearListener != null) {
                clearListener.clear();
            }
            // Consumes the release so the EditText does not also handle it as a tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (clearDrawable != null) {
            updateClear();
        }
    }
}
