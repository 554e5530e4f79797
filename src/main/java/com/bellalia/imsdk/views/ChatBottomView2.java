/*
 * Inflates the input-bar layout into itself and forwards its two buttons to one listener: send
 * passes the typed text, and more passes nothing. The caller owns clearing the box through reset()
 * and hiding the keyboard.
 */
package com.bellalia.imsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bellalia.imsdk.R;

/** The input bar of a chat: a text box, "send", and "more" for the chat's other actions. */
public class ChatBottomView2 extends LinearLayout {

    public interface OnBottomActionListener {
        void onSendText(String text);

        void onMoreClick();
    }

    private final EditText mInput;
    private OnBottomActionListener mListener;
    private boolean mCanAt = true;

    public ChatBottomView2(Context context) {
        this(context, null);
    }

    public ChatBottomView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.im_chat_bottom, this, true);
        mInput = (EditText) findViewById(R.id.et_chat_input);
        findViewById(R.id.btn_chat_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString();
                // Text that is empty or only whitespace is dropped. Otherwise the untrimmed text
                // is sent, and the box is not cleared here.
                if (text.trim().length() > 0 && mListener != null) {
                    mListener.onSendText(text);
                }
            }
        });
        findViewById(R.id.btn_chat_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onMoreClick();
            }
        });
    }

    public void setOnBottomActionListener(OnBottomActionListener listener) {
        mListener = listener;
    }

    /** Whether typing "@" may mention members. */
    public void setCanAt(boolean canAt) {
        // Only stored here; nothing in this class reads it except canAt().
        mCanAt = canAt;
    }

    public boolean canAt() {
        return mCanAt;
    }

    public void reset() {
        // A null text leaves the box empty.
        mInput.setText(null);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown, not only when it was shown implicitly.
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }
}
