package com.bellalia.common.interfaces;

import android.view.View;

/**
 * Where PswKeyboard types: a key adds a character, the delete key removes the last one.
 */
public interface PswOutput {
    void addItem(String value);

    void removeItem();

    void setOnClickListener(View.OnClickListener listener);
}
