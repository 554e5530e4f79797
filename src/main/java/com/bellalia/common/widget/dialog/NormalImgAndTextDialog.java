/*
 * Small fixed-size dialog whose content and window size are set up entirely in the constructor
 * through init. The two-argument form can replace the text of done_txt.
 */
package com.bellalia.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.common.R;
import com.bellalia.common.utils.CommonUtils;

/**
 * 通用的显示图文对话框
 *
 */
public class NormalImgAndTextDialog extends Dialog implements View.OnClickListener{
	private String doneStr;
	private Context mContext;
	private TextView done_txt;

	public NormalImgAndTextDialog(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public NormalImgAndTextDialog(Context context, String doneStr) {
		this(context);
		this.doneStr = doneStr;
		// A null or empty string keeps the text from the layout.
		if(!TextUtils.isEmpty(doneStr)){
			done_txt.setText(doneStr);
		}
	}

	private void init(){
        // Sets the theme on the context before the layout is inflated.
        getContext().setTheme(android.R.style.Theme_InputMethod);
		super.setContentView(R.layout.common_normal_dialog);
		done_txt = (TextView) findViewById(R.id.done_txt);
		Window window = getWindow();
		WindowManager.LayoutParams attributesParams = window.getAttributes();
		attributesParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		attributesParams.dimAmount = 0.4f;
		// 120 dp square, converted to pixels for the current screen density.
		int width = CommonUtils.dip2px(mContext, 120);
		int height = CommonUtils.dip2px(mContext, 120);
		window.setLayout(width, height);
	}


	@Override
	public void onClick(View view) {

	}
}
