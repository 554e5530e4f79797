/*
 * Shows a centred modal popup with a "+ amount" line and a description line, sized to 80% of the
 * screen width over a half-dimmed background. Both texts are taken in the constructor and written
 * into the views only in onCreate, so they must be supplied before the dialog is shown. A tap on
 * the layout either goes to the registered OnDialogClickListener or, when none is set, dismisses
 * the dialog.
 */
package com.bellalia.mutuallibrary.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.mutuallibrary.R;

public class CustomGetPointDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String mIntegral,mDesp;
    private LinearLayout mDialogLay;
    private OnDialogClickListener onDialogClickListener;
    /**
     * Sets only the theme, so mIntegral and mDesp stay null; it can be called only from inside
     * this class.
     */
    private CustomGetPointDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }
    public CustomGetPointDialog(Context context,String integral,String desp) {
        super(context, R.style.Dialog);
        mIntegral = integral;
        mContext = context;
        mDesp = desp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_point_dialog);

        Window window = this.getWindow();
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        // Plain assignment replaces every flag already on the window with FLAG_DIM_BEHIND alone,
        // instead of adding to them.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        // Reads the display width so the dialog can be sized from it; for example, a 1080 px wide
        // screen gives an 864 px wide dialog.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);

        // 设置窗口的大小
        window.setLayout((int) (dm.widthPixels * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialogLay = (LinearLayout) findViewById(R.id.gif_lay);
        mDialogLay.setOnClickListener(this);
        TextView price = (TextView) findViewById(R.id.tv_price);
        // The prefix is added here, so an integral of "20" shows as "+ 20".
        price.setText("+ " + mIntegral);
        TextView desp = (TextView) findViewById(R.id.desp);
        desp.setText(mDesp);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gif_lay) {
            // When a listener is registered the dialog is not dismissed here, so the listener must
            // close it itself.
            if (onDialogClickListener != null){
                onDialogClickListener.onDialogResult();
            }else {
                dismiss();
            }
        }
    }

    public OnDialogClickListener getOnDialogClickListener() {
        return onDialogClickListener;
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void onDialogResult();
    }

}
