/*
 * A centred, dimmed dialog that shows a points amount as "+ <value>" and reports a tap on its body
 * to an optional listener. The amount is stored by the constructor and written into tv_price when
 * onCreate builds the view.
 */
package com.bellalia.qa.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.qa.R;

public class CustomGetPointDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private LinearLayout mDialogLay;
	private String mIntegral;
	private CustomGetPointDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public CustomGetPointDialog(Context context, String integral) {
		super(context, R.style.Dialog);
		this.mIntegral = integral;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.qa_point_dialog);

		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Assigning the flags replaces every other window flag, leaving only dim-behind, which
		// pairs with the 0.5 dim amount.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.5f;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(layoutParams);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Width is 80% of the screen, e.g. 1080 px becomes 864 px; the height wraps the content.
		window.setLayout((int) (dm.widthPixels * 0.8),
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		mDialogLay = (LinearLayout) findViewById(R.id.gif_lay);
		mDialogLay.setOnClickListener(this);

		TextView price = (TextView) findViewById(R.id.tv_price);
		price.setText("+ " + mIntegral);
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		if (i == R.id.gif_lay) {
			// Without a listener the tap does nothing and the dialog stays open; with one, the
			// listener runs before the dismiss.
			if (onDialogClickListener != null) {
				onDialogClickListener.onDialogResult();
				dismiss();
			}
		}
	}

	private OnDialogClickListener onDialogClickListener;

	public OnDialogClickListener getOnDialogClickListener() {
		return onDialogClickListener;
	}

	public void setOnDialogClickListener(
			OnDialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}

	public static interface OnDialogClickListener {
		public void onDialogResult();
	}
}
