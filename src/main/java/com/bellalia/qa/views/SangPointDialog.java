package com.bellalia.qa.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bellalia.qa.R;

/**
 * Short confirmation shown after points were paid or earned.
 */
public class SangPointDialog extends Dialog {

    public SangPointDialog(Context context) {
        super(context, R.style.Dialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.qa_sang_point_dialog);
    }
}
