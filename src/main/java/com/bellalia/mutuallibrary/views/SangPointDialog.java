/*
 * Builds a centered dialog that shows one inflated layout and dismisses itself two seconds after
 * being shown. Builder.create inflates the layout, attaches it to a new dialog and then sizes that
 * dialog's window. Either show method then posts a delayed dismiss on a Handler. A Handler made
 * with no arguments binds to the calling thread's Looper, so the show methods must run on such a
 * thread, normally the main thread.
 */
package com.bellalia.mutuallibrary.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bellalia.mutuallibrary.R;

public class SangPointDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private SangPointDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Dismissal is posted before show() but still fires 2000 ms later, after the dialog is
     * visible; the dialog is returned so calls can be chained.
     */
    public SangPointDialog showAndFinsh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SangPointDialog.this.dismiss();

            }
        }, 2000);
        show();
        return this;
    }


    /**
     * Unlike showAndFinsh, this shows the dialog first, then schedules the 2000 ms dismiss, and
     * returns nothing.
     */
    public void showAutoClose() {
        this.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SangPointDialog.this.dismiss();
            }
        }, 2000);
    }

    public static class Builder {


        private Context context;

        private SangPointDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog and overwrites the stored one.
         */
        public SangPointDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new SangPointDialog(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(true);
            View contentView = inflater.inflate(R.layout.mutual_sang_point_dialog, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            setDialogAttribute();
            return dialog;
        }

        private void setDialogAttribute() {
            // The context is cast to Activity, so a Builder made with any other Context fails
            // here.
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

            Point point = new Point();
            d.getSize(point);
            // Sets the width to 80% of the display width, e.g. 1080 px becomes 864 px.
            p.width = (int) (point.x * 0.8f); // 改变的是x
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(p);
            dialog.getWindow().setGravity(Gravity.CENTER);

        }

    }


}
