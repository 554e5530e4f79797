/*
 * Concrete BaseDialog whose body is one TextView. The main constructor hides the title and divider
 * when there is no title, puts the confirm label on an empty first button, hides an empty second
 * button, and sets cancelable. The shorter constructors fill in defaults.
 */
package com.bellalia.common.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.R;

/**
 * A message with up to two buttons (an empty second name hides the second button). With
 * canNotCancel the back key does not close it.
 */
public class MessageDialog extends BaseDialog {
    private final TextView tvMessage;
    private final boolean canNotCancel;

    public MessageDialog(Context context, String title, String btn1Name, String btn2Name, String message, boolean canNotCancel) {
        super(context);
        this.canNotCancel = canNotCancel;
        // Built in the constructor so setMessage works before show. createContentView returns this
        // same instance.
        tvMessage = new TextView(context);
        tvMessage.setTextColor(context.getResources().getColor(R.color.text_black));
        tvMessage.setPadding(40, 32, 40, 32);
        tvMessage.setText(message);
        // A null or empty title hides both the title and its divider line.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        } else {
            setTitle(title);
        }
        setBtn1Text(TextUtils.isEmpty(btn1Name) ? context.getString(R.string.common__confirm) : btn1Name);
        if (TextUtils.isEmpty(btn2Name)) {
            setBtn2Visible(false);
        } else {
            setBtn2Text(btn2Name);
        }
        // setCancelable(false) also stops taps outside the dialog from cancelling it; onKeyDown
        // below consumes the back key as well.
        setCancelable(!canNotCancel);
    }

    public MessageDialog(Context context, String title, String btn1Name, String btn2Name, String message) {
        this(context, title, btn1Name, btn2Name, message, false);
    }

    /**
     * For example, (ctx, "", "Saved") shows no title, with confirm and cancel buttons.
     */
    public MessageDialog(Context context, String title, String message) {
        this(context, title, context.getString(R.string.common__confirm), context.getString(R.string.common__cancel), message, false);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    @Override
    public View createContentView() {
        return tvMessage;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canNotCancel) {
            // Consuming the key means Dialog's own back handling never runs; other keys, and back
            // when cancelling is allowed, pass through.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
