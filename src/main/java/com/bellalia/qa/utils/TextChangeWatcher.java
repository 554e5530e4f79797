package com.bellalia.qa.utils;

import android.content.Context;
import android.text.TextWatcher;
import android.text.Editable;

/**
 * Notes whether the user just typed a '#' (mInPut), so a picked topic gets only its closing '#'; the screens save the draft
 * (DruftUtil.saveDruft2) when they close.
 */
public class TextChangeWatcher implements TextWatcher {

    public static boolean mInPut;

    public TextChangeWatcher(Context context, int draftType) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mInPut = count == 1 && s.charAt(start) == '#';
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
