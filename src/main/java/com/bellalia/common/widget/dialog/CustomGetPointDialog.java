/*
 * A centred, dimmed dialog that shows a points amount prefixed with "+ " and a description line.
 * Both values come from the constructor and are bound in onCreate, so they must be supplied before
 * the dialog is first shown. A tap on gif_lay goes to the OnDialogClickListener if one is set;
 * otherwise it closes the dialog.
 */
package com.bellalia.common.widget.dialog;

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

import com.bellalia.common.R;

public class CustomGetPointDialog extends Dialog implements View.OnClickListener {
    private OnDialogClickListener onDialogClickListener;
    private LinearLayout mDialogLay;
    private Context mContext;
    private String mIntegral;
    private String mDesp;

    private CustomGetPointDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public CustomGetPointDialog(Context context,String integral,String desp) {
        super(context, R.style.Dialog);
        this.mIntegral=integral;
        this.mContext=context;
        this.mDesp=desp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_point_dialog);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Assigning flags replaces all existing window flags with just dim-behind.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        // The dialog is 80% of screen width: a 1080 px wide screen gives 864 px.
        window.setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        mDialogLay = (LinearLayout) findViewById(R.id.gif_lay);
        mDialogLay.setOnClickListener(this);
        TextView price=(TextView) findViewById(R.id.tv_price);
        // An integral of "10" shows "+ 10"; a null value shows "+ null" through string
        // concatenation.
        price.setText("+ "+mIntegral);
        TextView desp=(TextView) findViewById(R.id.desp);
        desp.setText(mDesp);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gif_lay) {
            // When a listener is set, the dialog does not dismiss itself, so the listener must
            // close it.
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogResult();
            } else {
                dismiss();
            }
        }
    }


    public interface OnDialogClickListener{
        void onDialogResult();
    }
    public OnDialogClickListener getOnDialogClickListener() {
        return onDialogClickListener;
    }

    /**
     * Can be set any time before the tap; setting null restores the plain dismiss behaviour.
     */
    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }
}
