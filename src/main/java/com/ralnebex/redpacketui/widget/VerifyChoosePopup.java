/*
 * Builds a popup window from a layout offering three text items, camera, album and cancel, and
 * routes clicks on all of them to the one listener the caller passes in. The listener must branch
 * on the clicked view's id, including the cancel item, since this class never dismisses itself.
 * The caller is also responsible for showing the window.
 */
package com.ralnebex.redpacketui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnebex.redpacketui.R;

public class VerifyChoosePopup extends PopupWindow {

    private View contentView;

    private TextView cameraButton;

    private TextView albumButton;

    private TextView cancelButton;


    public VerifyChoosePopup(Context context, View.OnClickListener itemClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.rp_choose_verify_popup_layout, null);

        cameraButton = (TextView) contentView.findViewById(R.id.tv_choose_camera);
        albumButton = (TextView) contentView.findViewById(R.id.tv_choose_album);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_choose_cancel);

        cameraButton.setOnClickListener(itemClickListener);
        albumButton.setOnClickListener(itemClickListener);
        cancelButton.setOnClickListener(itemClickListener);

        setContentView(contentView);
        // Unlike the record popup, this one spans the full width of its parent, while its height
        // still follows the content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        setBackgroundDrawable(dw);
    }
}
