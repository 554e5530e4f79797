/*
 * Builds the sheet in code as a vertical list of text rows: a grey title, two action rows and a
 * cancel row, shown at the bottom of the window. Only cancel has behaviour of its own, which is to
 * dismiss the dialog. The open and save rows do nothing until the caller sets their listeners, and
 * those listeners have to dismiss the dialog themselves if it should close.
 */
package com.bellalia.imsdk.archive;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bottom sheet for a file: open it with another app, or save it to "my files". */
public class OperationFilesBottomDialog extends Dialog {

    private final TextView mOpen;
    private final TextView mSave;

    public OperationFilesBottomDialog(Activity activity, String title) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The title row gets no click listener, so it only labels the sheet.
        root.addView(item(activity, title, Color.GRAY));
        mOpen = item(activity, "用其他应用打开", Color.BLACK);
        mSave = item(activity, "保存到我的文件", Color.BLACK);
        root.addView(mOpen);
        root.addView(mSave);
        TextView cancel = item(activity, "取消", Color.BLACK);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        // Moves the dialog window to the bottom edge instead of the default centre.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private static TextView item(Activity activity, String text, int color) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        // This vertical padding is in raw pixels, so rows look shorter on denser screens.
        tv.setPadding(0, 36, 0, 36);
        return tv;
    }

    public void setOpenListener(View.OnClickListener listener) {
        mOpen.setOnClickListener(listener);
    }

    public void setSaveListener(View.OnClickListener listener) {
        mSave.setOnClickListener(listener);
    }
}
