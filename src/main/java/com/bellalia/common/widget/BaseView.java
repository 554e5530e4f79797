/*
 * Describes a screen body built round a title bar. Callers get the root view through getImplView.
 * They set the title text and colour, the back and right buttons, a badge count and extra icons,
 * and show or hide a loading dialog.
 */
package com.bellalia.common.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * A screen body with a title bar and a loading dialog (implemented by BaseViewImpl).
 */
public interface BaseView {

    View getImplView();

    void setTitle(String title);

    void setTitle(int res);

    void setTitleBarStatus(int visible);

    void setTitleBarColr(int color);

    void showLoadingDialog(String tips, boolean isCancel);

    void dimissLoadingDialog();

    ViewGroup getTitleContainer(int type);

    void setBackButton(String text, int icon, View.OnClickListener listener, int visible);

    void setRightButton(int icon, View.OnClickListener listener, int visible);

    void setNotificationCount(int count, int visible);

    void addIcon(int contentType, int position, View v);
}
