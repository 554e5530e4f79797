/*
 * Builds a small popup window from a layout offering two text items, sent and received records,
 * and routes clicks on both to the single listener the caller passes in. The caller must tell the
 * items apart by the clicked view's id, and must show the window itself. The window sizes itself
 * to its content.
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

public class RecordChoosePopup extends PopupWindow {

    private View contentView;

    private TextView sendButton;

    private TextView receivedButton;

    public RecordChoosePopup(Context context, View.OnClickListener itemClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent because the popup window becomes its container
        // once setContentView runs below.
        contentView = inflater.inflate(R.layout.rp_choose_record_popup_layout, null);

        sendButton = (TextView) contentView.findViewById(R.id.tv_choose_send);
        receivedButton = (TextView) contentView.findViewById(R.id.tv_choose_received);

        sendButton.setOnClickListener(itemClickListener);
        receivedButton.setOnClickListener(itemClickListener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        // A background drawable is set together with focusability so the window has its own
        // background instead of none.
        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        setBackgroundDrawable(dw);
    }
}
