/*
 * Builds a confirm dialog on BaseDialog whose body is a pre-inflated layout with two text lines.
 * Every shorter constructor delegates to the seven-argument one with an empty second message and
 * cancel allowed. That constructor hides the divider, shows the title only when one is given,
 * fills the lines from format resources and sets up the buttons. The format used depends on
 * whether the second message is empty, and setMessageStr makes the same choice later; onKeyDown
 * blocks back and search for a dialog built as non-cancellable.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.widget.dialog.BaseDialog;
import com.bellalia.qa.R;

public class PayDialog extends BaseDialog {
    private View contentView;
    private TextView tv_message;
    private TextView tv_message2;
    /**
     * When true, back and search key presses are consumed in onKeyDown; only the seven-argument
     * constructor can set it.
     */
    private boolean canNotCancel = false;
    private Context mContext;

    public PayDialog(Context context, String message) {
        // Uses the shared confirm and cancel labels for the two buttons and shows no title.
        this(context, null, context.getString(com.bellalia.common.R.string.common__confirm), context.getString(com.bellalia.common.R.string.common__cancel), message,"", false);
    }

    public PayDialog(Context context, String title, String message) {
        // A null second button text makes the main constructor hide that button, leaving a single
        // confirm button.
        this(context, title, context.getString(com.bellalia.common.R.string.common__confirm), null, message,"", false);
    }

    public PayDialog(Context context, String btn1Text, String btn2Text, String message) {
        this(context, null, btn1Text, btn2Text, message,"", false);
    }


    public PayDialog(Context context, String title, String btn1Text, String btn2Text, String message) {
        this(context, title, btn1Text, btn2Text, message,"", false);
    }

    public PayDialog(Context context, String title, String btn1Text, String btn2Text, String message,String message2) {
        this(context, title, btn1Text, btn2Text, message,message2, false);
    }

    public PayDialog(Context context,String title, String btn1Text, String btn2Text, String message, String message2,boolean canNotCancel) {
        super(context);
        mContext = context;
        this.canNotCancel = canNotCancel;
        // Inflated here so both text fields can be filled in the constructor before
        // createContentView hands the view over.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pay_integral, null);
        tv_message = (TextView) contentView.findViewById(R.id.tv_message1);
        tv_message2 = (TextView) contentView.findViewById(R.id.tv_message2);

        view_line.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            setTitle(title);
        }
        // An empty or null second message selects the single-line format and leaves tv_message2 as
        // the layout has it. Otherwise the pay format is used and the second line shows message2
        // in the available-amount format. Only the first line goes through Html.fromHtml.
        if(TextUtils.isEmpty(message2)){
            tv_message.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.less_integral_format), message)));
        }else{
            tv_message.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.pay_integral_format), message)));
            tv_message2.setText(String.format(context.getResources().getString(R.string.available_integral), message2));
            tv_message2.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(btn1Text)) {
            setBtn1Text(btn1Text);
        }
        // An empty second label hides the second button, so the dialog shows one or two buttons.
        if (TextUtils.isEmpty(btn2Text)) {
            setBtn2Visible(false);
        } else {
            setBtn2Visible(true);
            setBtn2Text(btn2Text);
        }
    }


    @Override
    public View createContentView() {
        return contentView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so a non-cancellable dialog stays open on back
        // or search; all other keys go to BaseDialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH)
                && canNotCancel) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sets plain text, replacing the formatted first line; tv_message2 keeps whatever it showed.
     */
    public void setMessage(String message) {
        setMessage(message,false);
    }

    private void setMessage(String message, boolean hasHtml) {
        if (hasHtml) {
            tv_message.setText(Html.fromHtml(message));
        } else {
            tv_message.setText(message);
        }
    }
    public void setMessageStr(String message, String message2) {
        // Unlike the constructor, the empty case also hides tv_message2, so a dialog that showed
        // two lines can be switched back to one.
        if(TextUtils.isEmpty(message2)){
            tv_message.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.less_integral_format), message)));
            tv_message2.setVisibility(View.GONE);
        }else{
            tv_message.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.pay_integral_format), message)));
            tv_message2.setText(String.format(mContext.getResources().getString(R.string.available_integral), message2));
            tv_message2.setVisibility(View.VISIBLE);
        }
    }
}
