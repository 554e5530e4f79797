/*
 * Shows a modal upgrade prompt built from a fixed layout and passes its clicks to two listeners
 * supplied by the caller. The constructors store the cancel label, upgrade label and message, then
 * run init. init inflates the layout and picks one of two button arrangements, depending on
 * whether a cancel label was given. It then sizes the window by screen orientation. Clicks on the
 * cancel button or close icon go to the cancel listener, and clicks on either upgrade button go to
 * the upgrade listener. Both listeners are read only at click time, so they can be set after
 * construction.
 */
package com.bellalia.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.R;
import com.bellalia.common.utils.CommonUtils;

public class UpgradeDialog extends Dialog implements View.OnClickListener {
	/**
	 * upgradeBtn belongs to the arrangement with no cancel label and updateBtn sits beside
	 * cancelBtn; both get the same label and both call the upgrade listener.
	 */
	protected Button cancelBtn, upgradeBtn,updateBtn;
	protected ImageView closeImg;
	protected TextView upgradeInfoTxt;
	private View.OnClickListener cancelListener, upgradeListener;
	private String upgradeMessage;
	private String upgradeBtnStr;
	private String cancelBtnStr;
	private Context mContext;
	
	/**
	 * A null cancel label makes init choose the close-icon arrangement with a single upgrade
	 * button.
	 */
	public UpgradeDialog(Context context, String upgradeStr, String upgradeInfo){
		this(context, null, upgradeStr, upgradeInfo);
	}
	
	public UpgradeDialog(Context context, String cancelStr, String upgradeStr, String upgradeInfo) {
		super(context);
		mContext = context;
		this.cancelBtnStr = cancelStr;
		this.upgradeBtnStr = upgradeStr;
		this.upgradeMessage = upgradeInfo;
		// The three label fields must be assigned before this call, because init reads them to
		// choose the arrangement and set texts.
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		getContext().setTheme(android.R.style.Theme_InputMethod);
		super.setContentView(R.layout.common_upgrade_dialog);
		upgradeInfoTxt = (TextView) findViewById(R.id.upgrade_info_txt);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		upgradeBtn = (Button) findViewById(R.id.upgrade_btn);
		updateBtn = (Button) findViewById(R.id.update_btn);
		closeImg = (ImageView) findViewById(R.id.close_img);

		cancelBtn.setOnClickListener(this);
		upgradeBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		closeImg.setOnClickListener(this);
		
		// A null or empty cancel label shows the close icon and upgradeBtn. Otherwise cancelBtn
		// and updateBtn are shown, and upgradeBtn keeps whatever visibility the layout gives it.
		if (TextUtils.isEmpty(cancelBtnStr)) {
			closeImg.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
			updateBtn.setVisibility(View.GONE);
			upgradeBtn.setVisibility(View.VISIBLE);
		}else{
			closeImg.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.VISIBLE);
			updateBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(cancelBtnStr);
		}
		upgradeBtn.setText(TextUtils.isEmpty(upgradeBtnStr) ? "" : upgradeBtnStr);
		updateBtn.setText(TextUtils.isEmpty(upgradeBtnStr) ? "" : upgradeBtnStr);
		setUpgradeInfo(upgradeMessage);
		
		Window window = getWindow();
		WindowManager.LayoutParams attributesParams = window.getAttributes();
		// This assigns the flags rather than OR-ing them, so dim-behind becomes the only flag in
		// these attributes; dimAmount 0.4 darkens the content behind by 40%.
		attributesParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		attributesParams.dimAmount = 0.4f;
		int width = 0;
		// In portrait the width is a fixed 277dp converted to pixels. In landscape it is 45% of
		// the display width, so 1920px gives 864px. The width is computed once here and is not
		// recalculated on rotation.
		if (isScreenOriatationPortrait(mContext)) {
			width = CommonUtils.dip2px(mContext, 277f);
		}else{
			width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.45);
		}
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Can be called after construction to replace the message; a null or empty message shows blank
	 * text.
	 */
	public void setUpgradeInfo(String upgradeMessage) {
		upgradeInfoTxt.setText(TextUtils.isEmpty(upgradeMessage) ? "" : upgradeMessage);
	}
	
	/**
	 * Reads the orientation from the given context's current configuration at the moment of the
	 * call.
	 */
	public boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		this.cancelListener = listener;
	}

	public void setOnUpgradeListener(View.OnClickListener listener) {
		this.upgradeListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_btn) {
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
		} else if (v.getId() == R.id.upgrade_btn) {
			if (upgradeListener != null) {
				upgradeListener.onClick(v);
			}
		} else if (v.getId() == R.id.update_btn) {
			if (upgradeListener != null) {
				upgradeListener.onClick(v);
			}
		} else if (v.getId() == R.id.close_img) {
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
		}
	}

}
