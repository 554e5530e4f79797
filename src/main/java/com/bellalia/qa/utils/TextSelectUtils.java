/*
 * Adds a long-press copy menu to text views. textSelectAll sets a long-click listener that calls
 * textSelectPopUp with the view's current text. textSelectPopUp builds a popup menu with a single
 * copy item, anchored to the view; choosing it puts the text on the clipboard and shows a
 * confirmation toast.
 */
package com.bellalia.qa.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bellalia.common.utils.ToastUtil;

/**
 * Long press on a text: a small menu to copy it (and, for one's own reply, to delete it).
 */
public class TextSelectUtils {

    /**
     * Replaces any long-click listener already set on the view.
     */
    public static void textSelectAll(final Activity activity, final TextView textView, final boolean copy) {
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads the text when the press happens, not when the listener is set, so later
                // text changes are what get copied.
                textSelectPopUp(activity, textView, copy, textView.getText().toString(), null, false, 0, 0);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * Copies the text string passed in, not the view's text.
     */
    public static void textSelectPopUp(final Activity activity, TextView textView, boolean showCopy, final String text,
            String id, boolean showDelete, int position, int size) {
        PopupMenu menu = new PopupMenu(activity, textView);
        // The menu holds one item, so the click listener handles every choice as copy.
        menu.getMenu().add("复制");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The plain-text clip gets the label "text".
                cm.setPrimaryClip(ClipData.newPlainText("text", text));
                ToastUtil.showToast(activity, "已复制");
                return true;
            }
        });
        // A new menu is built and shown on each call.
        menu.show();
    }
}
