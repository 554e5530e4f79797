/*
 * Bottom-anchored picker with two wheels, day and times, each listing labels 1 to 7. Each wheel's
 * listener keeps its string field equal to the selected label and installs a fresh adapter to
 * highlight that row. Confirm turns the two labels into a DrugResult and serializes it to JSON.
 * The JSON goes to the confirm listener as the tag of the clicked view, while cancel calls the
 * optional cancel listener. Wheels are bound in onCreate, so setCurrentDay and setCurrentTime need
 * the dialog created first.
 */
package com.bellalia.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.common.R;
import com.bellalia.common.bean.DrugResult;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.widget.wheel.OnWheelChangedListener;
import com.bellalia.common.widget.wheel.WheelView;
import com.bellalia.common.widget.wheel.adapter.TextWheelAdapter;

/**
 * 用药天数和服用次数选择
 */
public class DrugUsageDialog extends Dialog implements android.view.View.OnClickListener{

	private Context mContext;
	
	private WheelView wheel_day;
	private WheelView wheel_times;
	private TextView tv_cancel;
	private TextView tv_confirm;
	
	private View.OnClickListener cancelListener;
	private View.OnClickListener confirmListener;
	
	/**
	 * Labels are a number, a space and a suffix character; onClick strips the suffix to recover
	 * the number, so both parts must stay in this form.
	 */
	private String[] dayData = {"1 天","2 天","3 天","4 天","5 天","6 天","7 天"};
	private String[] timesData = {"1 次","2 次","3 次","4 次","5 次","6 次","7 次"};
	/**
	 * Seeded from index 0 in onCreate, then kept in step by the wheel listeners and the setCurrent
	 * methods.
	 */
	private String day,times;
	
	public DrugUsageDialog(Context context) {
		super(context, R.style.bottom_dialog);
		mContext = context;
	}

	public DrugUsageDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_dialog_usage_common);

		Window window = getWindow();
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wl.dimAmount = 0.5f;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(wl);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		
		day = dayData[0];
		wheel_day = (WheelView) findViewById(R.id.wheel_day);
		wheel_day.setViewAdapter(new TextAdapter(mContext, dayData, 0));
		wheel_day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				day = dayData[newValue];
				wheel_day.setViewAdapter(new TextAdapter(mContext, dayData, newValue));

			}
		});
		
		times = timesData[0];
		wheel_times = (WheelView) findViewById(R.id.wheel_times);
		wheel_times.setViewAdapter(new TextAdapter(mContext, timesData, 0));
		wheel_times.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				times = timesData[newValue];
				wheel_times.setViewAdapter(new TextAdapter(mContext, timesData, newValue));
			}
		});
	}

	/**
	 * Same highlighting scheme as in DrugDosageDialog: getItem records the drawn index, and
	 * configureTextView paints it dark only when it equals currentValue.
	 */
	private class TextAdapter extends TextWheelAdapter {
		int currentItem;
		int currentValue;

		public TextAdapter(Context context, String[] data, int currentValue) {
			super(context, data);
			this.currentValue = currentValue;
			setTextSize(18);
		}
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(mContext.getResources().getColor(R.color.text_black));
			} else {
				view.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
			}
			view.setTypeface(Typeface.SANS_SERIF);
			view.setPadding(10, 10, 10, 10);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	/**
	 * The argument must match a label exactly, including the space and suffix; a bare "3" finds
	 * nothing and leaves the selection unchanged.
	 */
	public void setCurrentDay(String day){
		for(int i = 0 ; i <dayData.length ; i++){
			String str = dayData[i];
			if(str.equals(day)){
				this.day = day;
				wheel_day.setCurrentItem(i);
			}
		}
	}
	
	public void setCurrentTime(String times){
		for(int i = 0 ; i <timesData.length ; i++){
			String str = timesData[i];
			if(str.equals(times)){
				this.times = times;
				wheel_times.setCurrentItem(i);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.tv_confirm){
			// Without a confirm listener the confirm button has no effect and the dialog stays
			// open.
			if(confirmListener != null){
				try{
					DrugResult reslut = new DrugResult();
					// For dayData[2] and timesData[1], the title is the two labels joined by two
					// spaces. Number is the day label with its suffix removed and trimmed, giving
					// "3"; text keeps the full day label.
					reslut.setUsageTitle(day+"  "+times);
					reslut.setUnit("天");
					reslut.setNumber(day.replace("天", "").trim());
					reslut.setText(day);
					// Removes the space plus suffix, so timesData[1] yields "2"; the
					// trailing-space form of the label is required for this to strip cleanly.
					reslut.setTimes(times.replace(" 次", ""));
					Logger.e("DrugUsageDialog", JsonMananger.beanToJson(reslut));
					v.setTag(JsonMananger.beanToJson(reslut) );
					confirmListener.onClick(v);
					dismiss();
				}catch(Exception e){
					// Any exception is printed and dismiss is skipped, so the dialog remains open.
					e.printStackTrace();
				}
			}
		}else if(id == R.id.tv_cancel){
			if(cancelListener != null){
				cancelListener.onClick(v);
			}
			// Cancel dismisses whether or not a listener is set.
			dismiss();
		}

	}
	
	public View.OnClickListener getConfirmListener() {
		return confirmListener;
	}

	public void setConfirmListener(View.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public View.OnClickListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	
}
