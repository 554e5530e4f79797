/*
 * Builds a dialog from a fixed layout with an optional title, a message, a text field with preset
 * text and hint, and two buttons. The Builder only collects values; create() inflates the layout
 * and binds them once, so Builder calls made after create() do not change that dialog. With a
 * CustomClickEvent, both buttons hand control to it and leave closing the dialog to it. Without
 * one, either button simply dismisses the dialog.
 */
package com.bellalia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.R;

/**
 * Asks for one line of text; confirm hands the text to the listener, which closes the dialog.
 */
public class CustomEditDialog extends Dialog {

    public CustomEditDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Both callbacks receive the dialog and must dismiss it themselves; the buttons never close it
     * while a listener is set.
     */
    public interface CustomClickEvent {
        void onClick(CustomEditDialog dialog, String editContent);

        void onDismiss(CustomEditDialog dialog);
    }

    public static class Builder {
        private final Context context;
        private final CustomClickEvent clickEvent;
        private String title;
        private String message;
        private String positive;
        private String negative;
        private String etText;
        private String hint;

        /**
         * clickEvent may be null; both buttons then just close the dialog.
         */
        public Builder(Context context, CustomClickEvent clickEvent) {
            this.context = context;
            this.clickEvent = clickEvent;
        }

        public Builder setTitle(String title) {
            this.title = title;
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

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setEtText(String text) {
            this.etText = text;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public CustomEditDialog create() {
            final CustomEditDialog dialog = new CustomEditDialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_edit_common);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_edit_title_common);
            tvTitle.setText(title);
            // The title row is hidden when the title is null or empty, so no blank line is left
            // above the message.
            tvTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_edit_message_common)).setText(message);
            final EditText et = (EditText) dialog.findViewById(R.id.et_edit_common);
            et.setText(etText);
            et.setHint(hint);
            Button ok = (Button) dialog.findViewById(R.id.btn_edit_ok_common);
            Button cancel = (Button) dialog.findViewById(R.id.btn_edit_cancel_common);
            // Null positive or negative labels keep the button text from the layout.
            if (positive != null) {
                ok.setText(positive);
            }
            if (negative != null) {
                cancel.setText(negative);
            }
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickEvent != null) {
                        // The text is trimmed, so "  abc " arrives as "abc" and whitespace alone
                        // arrives as an empty string.
                        clickEvent.onClick(dialog, et.getText().toString().trim());
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickEvent != null) {
                        // Cancel goes to onDismiss instead of closing the dialog, so the listener
                        // decides what happens.
                        clickEvent.onDismiss(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
    }
}
