/*
 * Shows the qa_notice_dialog layout in the module's Dialog style. The dialog closes on a tap
 * outside it or on the notice_ok view.
 */
package com.bellalia.qa.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bellalia.qa.R;

/**
 * Explains the bounty rules of a bounty question; tap to close.
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context) {
        super(context, R.style.Dialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.qa_notice_dialog);
        findViewById(R.id.notice_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
