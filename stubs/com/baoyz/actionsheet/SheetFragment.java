/*
 * Stand-in for the ActionSheet library fork (com.baoyz.actionsheet), which is not served: the
 * bottom sheet both ActionSheet and VaribleActionSheet show, one button a choice and a cancel
 * button under them.
 */
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

abstract class SheetFragment extends DialogFragment {
    String cancelTitle = "取消";
    String[] otherTitles = new String[0];
    boolean cancelableOnTouchOutside = true;
    boolean onPauseDismiss;
    private boolean isCancel = true;

    abstract void onChoice(int index);

    abstract void onSheetDismiss(boolean isCancel);

    void showSheet(FragmentManager fm) {
        show(fm, getClass().getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // The colours here are fixed, whereas the library's ActionSheet takes its background and
        // button colours from its actionSheetStyle theme attributes.
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));
        for (int i = 0; i < otherTitles.length; i++) {
            final int index = i;
            root.addView(button(otherTitles[i], Color.parseColor("#1E88E5"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCancel = false;
                    dismiss();
                    onChoice(index);
                }
            }));
        }
        root.addView(button(cancelTitle, Color.parseColor("#E53935"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = true;
                dismiss();
            }
        }));
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private Button button(String title, int color, View.OnClickListener l) {
        Button b = new Button(getActivity());
        b.setText(title);
        b.setTextColor(color);
        b.setBackgroundColor(Color.WHITE);
        b.setOnClickListener(l);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 1;
        b.setLayoutParams(lp);
        return b;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (onPauseDismiss) dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onSheetDismiss(isCancel);
    }
}
