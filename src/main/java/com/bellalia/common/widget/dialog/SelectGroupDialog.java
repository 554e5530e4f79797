/*
 * Bottom-anchored chooser with three option buttons and a cancel button, all bound in onCreate.
 * Choosing an option copies that button's text into the tag of the clicked view and passes the
 * view to the matching listener. Every button dismisses the dialog whether or not its listener is
 * set.
 */
package com.bellalia.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bellalia.common.R;

public class SelectGroupDialog extends Dialog implements android.view.View.OnClickListener{

	private Button btn_adult;
	private Button btn_child;
	private Button btn_woman;
	private Button btn_cancel;
	
	/**
	 * Each listener is optional; a null listener means its button only dismisses.
	 */
	private View.OnClickListener adultListener;
	private View.OnClickListener childListener;
	private View.OnClickListener womanListener;
	private View.OnClickListener cancelListener;

	public SelectGroupDialog(Context context) {
		super(context, R.style.bottom_dialog);
	}

	public SelectGroupDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_dialog_selectgroup);

		Window window = getWindow();
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		// Assigning flags replaces all existing window flags with dim-behind alone; dimAmount 0.5
		// darkens the content behind by half.
		wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wl.dimAmount = 0.5f;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(wl);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		btn_adult = (Button) findViewById(R.id.btn_adult);
		btn_adult.setOnClickListener(this);
		btn_child = (Button) findViewById(R.id.btn_child);
		btn_child.setOnClickListener(this);
		btn_woman = (Button) findViewById(R.id.btn_woman);
		btn_woman.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events reaching the dialog itself rather than a button close it and are reported
		// as handled.
		dismiss();
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_adult){
			if(adultListener != null){
				// v is the pressed button, so its tag becomes the label from the layout; listeners
				// read the choice with v.getTag().
				v.setTag(btn_adult.getText().toString() );
				adultListener.onClick(v);
			}
			dismiss();
		}else if(id == R.id.btn_child){
			if(childListener != null){
				v.setTag(btn_child.getText().toString());
				childListener.onClick(v);
			}
			dismiss();
		}else if(id == R.id.btn_woman){
			if(womanListener != null){
				v.setTag(btn_woman.getText().toString());
				womanListener.onClick(v);
			}
			dismiss();
		}else if(id == R.id.btn_cancel){
			// Cancel sets no tag; the listener only receives the cancel button.
			if(cancelListener != null){
				cancelListener.onClick(v);
			}
			dismiss();
		}
	}
	
	public View.OnClickListener getAdultListener() {
		return adultListener;
	}

	public void setAdultListener(View.OnClickListener adultListener) {
		this.adultListener = adultListener;
	}

	public View.OnClickListener getChildListener() {
		return childListener;
	}

	public void setChildListener(View.OnClickListener childListener) {
		this.childListener = childListener;
	}

	public View.OnClickListener getWomanListener() {
		return womanListener;
	}

	public void setWomanListener(View.OnClickListener womanListener) {
		this.womanListener = womanListener;
	}

	public View.OnClickListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

}
