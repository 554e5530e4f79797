/*
 * Shows a points confirmation dialog built on BaseDialog, with a custom body inflated from the
 * pay-integral layout. The main constructor chooses between two message formats: when message2 is
 * empty, only the shortfall message is formatted; otherwise it shows the cost message plus a
 * second line of available points. The other constructors fill in defaults and delegate to it.
 * canNotCancel makes the back and search keys do nothing, and setMessageStr re-renders the body
 * after construction.
 */
package com.bellalia.mutuallibrary.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.widget.dialog.BaseDialog;
import com.bellalia.mutuallibrary.R;

public class PayDialog extends BaseDialog {
    private TextView tv_message;
    private TextView tv_message2;
    private View contentView;
    private boolean canNotCancel = false;
    private Context mContext;

    /**
     * title, btn1Name and btn2Name control visibility. An empty title keeps the title hidden, an
     * empty btn1Name leaves the base first button unchanged, and an empty btn2Name hides the
     * second button.
     */
    public PayDialog(Context mContext, String title, String btn1Name, String btn2Name, String
            message, String message2, boolean canNotCancel) {
        super(mContext);
        this.mContext = mContext;
        this.canNotCancel = canNotCancel;
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.mutual_layout_pay_integral, null);
        tv_message = (TextView) contentView.findViewById(R.id.tv_message1);
        tv_message2 = (TextView) contentView.findViewById(R.id.tv_message2);
        // The title and divider start hidden, and the title is shown again below only when one is
        // given.
        view_line.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            setTitle(title);
        }
        // message is inserted into a string resource and parsed as HTML, so markup in either is
        // rendered. message2 ("" in the shorter constructors) decides which format is used.
        if (TextUtils.isEmpty(message2)) {
            tv_message.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.less_integral_format),message)));
        } else {
            tv_message.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.pay_integral_format),message)));
            tv_message2.setText(String.format(mContext.getResources().getString(R.string.available_integral),message2));
            tv_message2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(btn1Name)) {
            setBtn1TextColor(getContext().getResources().getColor(R.color.theme_color));
            setBtn1Text(btn1Name);
        }
        if (TextUtils.isEmpty(btn2Name)) {
            setBtn2Visible(false);
        } else {
            setBtn2Visible(true);
            setBtn2Text(btn2Name);
        }
    }

    /**
     * Confirm and cancel buttons, no title, cancellable. message2 is "", so the shortfall format
     * is used.
     */
    public PayDialog(Context context, String message) {
        this(context, null, context.getString(com.bellalia.common.R.string.common__confirm), context.getString(com.bellalia.common.R.string.common__cancel), message,"", false);
    }
    /**
     * Passing null for btn2Name hides the second button, leaving a single confirm button.
     */
    public PayDialog(Context context, String title, String message) {
        this(context, title, context.getString(com.bellalia.common.R.string.common__confirm), null, message,"", false);
    }

    public PayDialog(Context context, String btn1Name, String btn2Name, String message) {
        this(context, null, btn1Name, btn2Name, message,"", false);
    }
    public PayDialog(Context context, String title, String btn1Name, String btn2Name, String
            message) {
        this(context, title, btn1Name, btn2Name, message,"", false);
    }

    public PayDialog(Context context, String title, String btn1Name, String btn2Name, String
            message, String message2) {
        this(context, title, btn1Name, btn2Name, message,message2, false);
    }

    @Override
    public View createContentView() {
        return contentView;
    }

    /**
     * When canNotCancel is set, back and search presses are consumed by returning true before
     * BaseDialog sees them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_SEARCH))
                && canNotCancel) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets message as plain text, replacing the formatted HTML message.
     */
    public void setMessage(String message) {
        setMessage(message, false);
    }

    private void setMessage(String message, boolean fromHTML) {
        if (fromHTML) {
            tv_message.setText(Html.fromHtml(message));
        } else {
            tv_message.setText(message);
        }
    }

    /**
     * An empty message2 switches to a single-button layout: the first button is gone and the
     * second is shown with a fixed label. The other branch does not touch button visibility.
     */
    public void setMessageStr(String message,String message2){
        if (TextUtils.isEmpty(message2)) {
            tv_message.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.less_integral_format),message)));
            tv_message2.setVisibility(View.GONE);
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn2.setText("关闭");
        } else {
            tv_message.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.pay_integral_format),message)));
            tv_message2.setText(String.format(mContext.getResources().getString(R.string.available_integral),message2));
            tv_message2.setVisibility(View.VISIBLE);
        }
    }
}
