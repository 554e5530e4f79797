/*
 * Small screen helpers shared by activities. checkSignedIn counts a non-empty token from
 * JumpHelper.method as signed in; otherwise, with showTips, it opens the login screen through
 * JumpHelper.jump. createBaseView wraps an inflated layout in a BaseViewImpl tied to the activity.
 * showPopAsDropdown shows a pop-up under an anchor unless it is already showing.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.bellalia.common.Cts;
import com.bellalia.common.widget.BaseView;
import com.bellalia.common.widget.BaseViewImpl;

/**
 * Toasts, sign-in checks before member-only actions, screen bodies and pop-ups.
 */
public class UIHelper {

    public static void ToastMessage(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }

    /** True when a user is signed in; otherwise, with showTips, opens the login screen. */
    public static boolean checkSignedIn(boolean showTips, Activity activity) {
        // A null JumpHelper.method counts as signed out rather than throwing.
        if (JumpHelper.method != null && !TextUtils.isEmpty(JumpHelper.method.getToken())) {
            return true;
        }
        if (showTips && activity != null) {
            JumpHelper.jump(activity, new Intent(), Cts.TYPE_JUMP_LOGIN, -1);
        }
        return false;
    }

    /**
     * Runs the same check as checkSignedIn; no further rights are tested here.
     */
    public static boolean checkMoreAuth(boolean showTips, Activity activity) {
        return checkSignedIn(showTips, activity);
    }

    public static BaseView createBaseView(Activity activity, int layoutId) {
        BaseViewImpl view = new BaseViewImpl(activity);
        view.setActivity(activity);
        // Inflated with a null parent, so the layout parameters of the layout's root aren't
        // applied at inflation.
        view.setContentView(LayoutInflater.from(activity).inflate(layoutId, null));
        return view;
    }

    public static void showPopAsDropdown(View anchor, PopupWindow popupWindow, int xoff, int yoff) {
        // Skipping a pop-up that is already showing keeps it from being shown a second time.
        if (anchor != null && popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }
}
