package com.bellalia.common.widget;

import android.view.View;

import com.bellalia.common.toolbox.CommonUiTools;

/**
 * A click that needs a signed-in user: without one it opens the login screen instead.
 */
public class LoginClick implements View.OnClickListener {
    private final View.OnClickListener listener;

    private LoginClick(View.OnClickListener listener) {
        this.listener = listener;
    }

    public static LoginClick newClick(View.OnClickListener listener) {
        return new LoginClick(listener);
    }

    @Override
    public void onClick(View v) {
        if (!CommonUiTools.jumpToLoginIfNot(v.getContext()) && listener != null) {
            listener.onClick(v);
        }
    }
}
