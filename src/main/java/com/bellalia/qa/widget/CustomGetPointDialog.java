/*
 * Builds a centered dialog that shows a score with a plus sign in front and closes on a touch
 * outside it. Builder.create inflates the layout, fills in the score text and attaches the
 * content. It then calls setDialogAttribute, which reads the dialog that create just stored in the
 * builder field, so the two must run in that order. The builder context must be an Activity,
 * because the window sizing casts it to one.
 */
package com.bellalia.qa.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.qa.R;

public class CustomGetPointDialog extends Dialog {

    private CustomGetPointDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private CustomGetPointDialog dialog;
        private TextView score_tv;
        private int mIntegral;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int integral) {
            this.context = context;
            this.mIntegral = integral;
        }

        /**
         * The score is shown with a leading plus, so "5" displays as "+5". A null score displays
         * as "+null", because string concatenation turns null into that text.
         */
        public CustomGetPointDialog create(String score) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialog = new CustomGetPointDialog(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(true);

            // set the dialog's content view
            View layout = inflater.inflate(R.layout.icl_get_point_dialog, null);
            score_tv = (TextView) layout.findViewById(R.id.score_tv);
            score_tv.setText("+"+score);
            // The content is added at full width and wrapped height. The window's own width is
            // limited afterwards in setDialogAttribute.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            setDialogAttribute();
            return dialog;
        }

        // Centers the dialog at 80% of the screen width
        private void setDialogAttribute() {
            // Throws ClassCastException if the builder was given a context that is not an
            // Activity.
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            android.view.WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();
            Point point = new Point();
            display.getSize(point);
            // The width is 80% of the display width, truncated to int. For example, a display 1080
            // pixels wide gives 864.
            lp.width = (int) (point.x * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }
}
