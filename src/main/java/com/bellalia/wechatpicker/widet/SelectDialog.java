/*
 * Builds, in code, a bottom-anchored dialog: a white list of the given names above a separate
 * cancel button. An item tap dismisses the dialog and forwards the tap to the listener; cancel or
 * a touch outside only dismisses it.
 */
package com.bellalia.wechatpicker.widet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * A choice list at the bottom of the screen with a cancel button. A tap closes the dialog and hands
 * the choice to the listener.
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Same parameters as AdapterView.OnItemClickListener, so the tap is forwarded unchanged.
     */
    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final Activity mActivity;
    private final SelectDialogListener mListener;
    private final List<String> mNames;

    /**
     * The theme goes to Dialog; the activity is kept to build the views in onCreate.
     */
    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mNames = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));
        ListView list = new ListView(mActivity);
        list.setBackgroundColor(Color.WHITE);
        // position in the listener's callback is the index of the tapped name in mNames.
        list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, mNames));
        list.setOnItemClickListener(this);
        root.addView(list);
        Button cancel = new Button(mActivity);
        cancel.setText("取消");
        cancel.setTextColor(Color.parseColor("#E53935"));
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Raw pixels, not dp, for the gap between list and cancel button.
        lp.topMargin = 8;
        root.addView(cancel, lp);
        setContentView(root);
        Window w = getWindow();
        if (w != null) {
            // Set after setContentView so the window sits at the bottom and spans the full width.
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the listener runs, so the listener never sees it still
        // showing.
        dismiss();
        // A null listener is allowed; the tap then only closes the dialog.
        if (mListener != null) mListener.onItemClick(parent, view, position, id);
    }
}
