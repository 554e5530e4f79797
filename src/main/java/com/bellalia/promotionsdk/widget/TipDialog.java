/*
 * Builds a centred message dialog through a fluent Builder. The setters store texts, colours and a
 * click callback; create inflates the shared dialog layout, fills it and sizes the window to half
 * the screen width. The title and each button appear only when their text is non-empty. Button
 * clicks go to the Builder, which forwards them to the callback, or dismisses the dialog when no
 * callback was given.
 */
package com.bellalia.promotionsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.common.R;

public class TipDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private TipDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * onClick fires for the confirm button and onDismiss for the cancel button. When a callback is
     * set, closing the dialog is left to it.
     */
    public interface CustomClickEvent {
        void onClick(TipDialog dialog);
        void onDismiss(TipDialog dialog);
    }

    public static class Builder implements View.OnClickListener {
        private Context context;
        private String title;
        private String message;
        private String positive;
        private String negative;
        private CustomClickEvent clickEvent;
        /**
         * Assigned by create and used by onClick, so clicks always refer to the dialog created
         * most recently.
         */
        private TipDialog dialog;
        private View contentView;
        /**
         * Colour resource ids. A value of 0 keeps the layout's own colour.
         */
        private int sureColor;
        private int cancleColor;


        public Builder(Context context, CustomClickEvent clickEvent) {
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

        public Builder setPositive(String message) {
            this.positive = message;
            return this;
        }

        public Builder setNegative(String message) {
            this.negative = message;
            return this;
        }

        /**
         * Resolves a string resource through the Builder's context. It shares the message field
         * with the String overload, so whichever call comes last wins.
         */
        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setSureColor(@ColorRes int sureColor){
            this.sureColor = sureColor;
            return this;
        }

        public Builder setCancleColor(@ColorRes int cancleColor){
            this.cancleColor = cancleColor;
            return this;
        }

        public TipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new TipDialog(context, R.style.Dialog);
            // Touching outside the dialog closes it without reaching either callback.
            dialog.setCanceledOnTouchOutside(true);
            View layout = inflater.inflate(R.layout.comm_dialog, null);
            // The title and buttons become visible only when their texts are non-null and
            // non-empty. A dialog with no button texts can then be closed by touching outside it.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the content message

            ((TextView) layout.findViewById(R.id.content)).setText(this.message);

            // set the confirm button
            if (this.positive != null && !this.positive.isEmpty()) {
                ((TextView) layout.findViewById(R.id.sure)).setText(this.positive);
                ((TextView) layout.findViewById(R.id.sure)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.sure)).setOnClickListener(this);
            }
            // set the cancel button
            if (this.negative != null && !this.negative.isEmpty()) {
                ((TextView) layout.findViewById(R.id.cancel)).setText(this.negative);
                ((TextView) layout.findViewById(R.id.cancel)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.cancel)).setOnClickListener(this);
            }
            // set the title
            if (this.title != null && !this.title.isEmpty()) {
                ((TextView) layout.findViewById(R.id.title)).setText(this.title);
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.VISIBLE);
            }
            // Colours are applied after the texts, so a button is recoloured even when it stays
            // hidden.
            if (this.sureColor != 0){
                ((TextView) layout.findViewById(R.id.sure)).setTextColor(ContextCompat.getColor(context, sureColor));
            }
            if (this.cancleColor != 0){
                ((TextView) layout.findViewById(R.id.cancel)).setTextColor(ContextCompat.getColor(context, cancleColor));
            }
            // Must run after the dialog is built, because it edits that dialog's window.
            setDialogAttribute();
            return dialog;
        }

        @Override
        public void onClick(View v) {
            // Routes clicks by view id. Ids other than sure and cancel are ignored.
            int id = v.getId();
            if (id == R.id.sure) {
                if (clickEvent != null) {
                    clickEvent.onClick(dialog);
                } else {
                    dialog.dismiss();
                }
            } else if (id == R.id.cancel) {
                if (clickEvent != null) {
                    clickEvent.onDismiss(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        }

        /**
         * Requires the Builder's context to be an Activity; otherwise the cast throws
         * ClassCastException. The width is the screen's pixel width times 0.5, truncated: for
         * example, 1080 px gives 540 px.
         */
        private void setDialogAttribute() {
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            Point point = new Point();
            display.getSize(point);
            p.width = (int) (point.x * 0.5f); // 宽度设置为屏幕的0.5
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(p); // 设置生效
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }
}
