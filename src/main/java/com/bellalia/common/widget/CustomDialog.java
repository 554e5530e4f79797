/*
 * A modal dialog built only through its nested Builder. The builder gathers the title, message,
 * button labels and colour resources. create then inflates the comm_dialog layout, reveals only
 * the parts that were given, and sizes the window to 82% of the screen width, centred. Button
 * clicks reach the Builder, which forwards them to the CustomClickEvent, or dismisses the dialog
 * itself when no handler was given. The builder's context must be an Activity, because create
 * casts it to read the display size.
 */
package com.bellalia.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.ColorRes;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.common.R;

public class CustomDialog extends Dialog {
    /**
     * Private, so instances come only from Builder.create.
     */
    private CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }



    /**
     * onClick is for the confirm button and onDismiss for cancel. When a handler is set, the
     * builder does not dismiss the dialog, so the handler must do it.
     */
    public interface CustomClickEvent {
         void onClick(CustomDialog dialog);
         void onDismiss(CustomDialog dialog);
    }
    public static class Builder implements View.OnClickListener {
        private Context context;
        /**
         * The dialog from the most recent create call; clicks always act on this one.
         */
        private CustomDialog dialog;
        private String title, message, positive, negative;
        private CustomClickEvent clickEvent;
        //内容view
        private View contentView;
        /**
         * 0 means keep the colour from the layout; otherwise the value is a colour resource id
         * resolved in create.
         */
        private @ColorRes int sureColor;//确认颜色
        private @ColorRes int cancleColor;//取消颜色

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

        public Builder setPositive(String positive) {
            this.positive = positive;
            return this;
        }

        public Builder setNegative(String negative) {
            this.negative = negative;
            return this;
        }

        /**
         * The string resource is resolved at once with the builder's context.
         */
        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 设置确认颜色
         * @param sureColor
         * @return
         */
        public Builder setSureColor(@ColorRes int sureColor){
            this.sureColor = sureColor;
            return this;
        }

        /**
         * 设置取消颜色
         * @param cancleColor
         * @return
         */
        public Builder setCancleColor(@ColorRes int cancleColor){
            this.cancleColor = cancleColor;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CustomDialog(context, R.style.Dialog);
            // Tapping outside the window cancels the dialog.
            dialog.setCanceledOnTouchOutside(true);
            View layout = inflater.inflate(R.layout.comm_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.content)).setText(message);
            // A button is revealed and wired only when its label is non-empty; otherwise it stays
            // as the layout defines it, with no click listener.
            if (positive != null && !positive.isEmpty()) {
                ((TextView) layout.findViewById(R.id.sure)).setText(positive);
                ((TextView) layout.findViewById(R.id.sure)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.sure)).setOnClickListener(this);
            }

            if(negative != null && !negative.isEmpty()){
                ((TextView) layout.findViewById(R.id.cancel)).setText(negative);
                ((TextView) layout.findViewById(R.id.cancel)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.cancel)).setOnClickListener(this);
            }

            if (title != null && !title.isEmpty()) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.VISIBLE);
            }

            // Colours are applied whether or not the buttons were revealed.
            if (sureColor != 0) {
                ((TextView) layout.findViewById(R.id.sure)).setTextColor(context.getResources().getColor(sureColor));
            }

            if (cancleColor != 0) {
                ((TextView) layout.findViewById(R.id.cancel)).setTextColor(context.getResources().getColor(cancleColor));
            }


            // The window size is set after the content is added. Example: on a screen 1080 px
            // wide, the width becomes (int)(1080 × 0.82) = 885.
            setDialogAttribute();
            return dialog;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Without a handler, either button simply dismisses the dialog.
            if (id == R.id.sure) {
                if(clickEvent!=null){
                    clickEvent.onClick(dialog);
                }else {
                    dialog.dismiss();
                }
            } else if (id == R.id.cancel) {
                if(clickEvent!=null){
                    clickEvent.onDismiss(dialog);
                }else {
                    dialog.dismiss();
                }
            }
        }

        /**
         * 设置dialog的属性
         */
        private void setDialogAttribute() {
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            Point point = new Point();
            d.getSize(point);
            p.width = (int) (point.x * 0.82f);
            // The height follows the content, while the width is fixed to the fraction of the
            // screen computed above.
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(p);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }
}
