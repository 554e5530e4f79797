/*
 * Shows a dialog with a title and one text field; the confirm button hands the trimmed text and
 * the dialog itself to the listener, and the cancel button dismisses it. Confirm does not close
 * the dialog, so the listener decides whether to dismiss it, for example after checking the input.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;

/**
 * A dialog asking for one line of text (e.g. a doctor's name); confirm hands the text to the
 * listener, cancel closes it.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, String input);
    }

    private final TextView mTitle;
    private final EditText mInput;
    private OnConfirmListener mListener;

    public InputDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_input_meet);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mInput = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setEditTextHint(String hint) {
        mInput.setHint(hint);
    }

    /** One line of plain text. */
    public void setEditInputType() {
        mInput.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, confirm does nothing; the text is trimmed, so "  Li  " arrives as
        // "Li" and an entry of only spaces arrives as an empty string.
        if (v.getId() == R.id.btn_confirm && mListener != null) {
            mListener.onConfirm(this, mInput.getText().toString().trim());
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }
}
