package com.bellalia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.R;

/**
 * Confirm dialog like CustomDialog, with colour resources for both buttons.
 */
public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context, int theme) {
        super(context, theme);
    }

    public interface CustomClickEvent2 {
        void onClick(CustomDialog2 dialog);

        void onDismiss(CustomDialog2 dialog);
    }

    public static class Builder implements View.OnClickListener {
        private final Context context;
        private final CustomClickEvent2 clickEvent;
        private String title;
        private String message;
        private String positive;
        private String negative;
        private int confirmColor;
        private int cancelColor;
        private CustomDialog2 dialog;

        public Builder(Context context, CustomClickEvent2 clickEvent) {
            this.context = context;
            this.clickEvent = clickEvent;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositive(String positive) {
            this.positive = positive;
            return this;
        }

        public Builder setNegative(String negative) {
            this.negative = negative;
            return this;
        }

        public Builder setConfirmColor(int colorRes) {
            this.confirmColor = colorRes;
            return this;
        }

        public Builder setCancelColor(int colorRes) {
            this.cancelColor = colorRes;
            return this;
        }

        public CustomDialog2 create() {
            dialog = new CustomDialog2(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(true);
            View layout = LayoutInflater.from(context).inflate(R.layout.comm_dialog, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.content)).setText(message);
            show(layout, R.id.title, title, 0, false);
            show(layout, R.id.sure, positive, confirmColor, true);
            show(layout, R.id.cancel, negative, cancelColor, true);
            return dialog;
        }

        private void show(View layout, int id, String text, int colorRes, boolean clickable) {
            TextView tv = (TextView) layout.findViewById(id);
            if (text == null || text.isEmpty()) {
                return;
            }
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
            if (colorRes != 0) {
                tv.setTextColor(context.getResources().getColor(colorRes));
            }
            if (clickable) {
                tv.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (clickEvent == null) {
                dialog.dismiss();
            } else if (v.getId() == R.id.sure) {
                clickEvent.onClick(dialog);
            } else {
                clickEvent.onDismiss(dialog);
            }
        }
    }
}
