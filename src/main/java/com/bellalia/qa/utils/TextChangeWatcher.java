package com.bellalia.qa.utils;

import android.content.Context;
import android.text.TextWatcher;
import android.text.Editable;

/**
 * Notes that the user typed in a draft field (mInPut); the screens save the draft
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
        mInPut = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
