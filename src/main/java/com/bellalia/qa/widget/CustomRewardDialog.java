/*
 * Builds a centered dialog that shows a fixed reward layout with no data bound to it and closes on
 * a touch outside. create inflates and attaches the layout, then sizes the window through
 * setDialogAttribute, which uses the dialog create just stored. The builder context must be an
 * Activity for the cast there to succeed.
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

import com.bellalia.qa.R;

public class CustomRewardDialog extends Dialog {

    private CustomRewardDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private CustomRewardDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomRewardDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CustomRewardDialog(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(true);

            View layout = inflater.inflate(R.layout.icl_reward_dialog, null);
            // Full width and wrapped height for the content. The final width comes from the window
            // attributes set afterwards.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            setDialogAttribute();
            return dialog;
        }

        // Centers the dialog at 80% of the screen width
        private void setDialogAttribute() {
            // Throws ClassCastException if the builder was given a context that is not an
            // Activity, such as the application context.
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            android.view.WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();
            Point point = new Point();
            display.getSize(point);
            // For example, a display 720 pixels wide gives a window width of 576.
            lp.width = (int) (point.x * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }
}
