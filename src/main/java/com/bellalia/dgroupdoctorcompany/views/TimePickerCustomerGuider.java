/*
 * Builds a time picker from two WheelView columns laid side by side: hours 00–23, then minutes
 * 00–59, each 180 px wide and styled from this class's text, color, line and offset fields. When
 * either wheel reports a selection, its listener writes the value into the calendar field and
 * calls change(). change() reads the hour and minute back from the wheels' selected indices and
 * passes them to the OnChangeListener, if one is set.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.qqtheme.framework.widget.WheelView;

import com.bellalia.dgroupdoctorcompany.views.wheel.DateObject;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePickerCustomerGuider extends LinearLayout {
	Context context;
	public WheelView hours;
	public WheelView mins;
	public ArrayList<String> hourList  ;
	public ArrayList<String> minuteList  ;
	public static final int WRAP_CONTENT = -2;
	/**
	 * The styling fields are copied into the wheels only inside init(), which each constructor
	 * calls, so changing them afterwards does not restyle wheels already built.
	 */
	protected int textSize = 20;
	protected int textColorNormal = 0xffbbbbbb;
	protected int textColorFocus = 0xff0288ce;
	protected int lineColor = 0xff83cde6;
	protected boolean lineVisible = true;
	protected int offset = 1;
	private DateObject dateObject;
	private OnChangeListener onChangeListener;
	private Calendar calendar = Calendar.getInstance();
	private final int MARGIN_RIGHT = 0;

	public interface OnChangeListener {
		public void onChange(int hourOfDay, int minute);
	}

	public TimePickerCustomerGuider(Activity activity) {
		super(activity);
		this.context = activity;
		init(activity);
	}

	public TimePickerCustomerGuider(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		init(context);

	}

	public TimePickerCustomerGuider(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context  = context;
		init(context);
	}

	private WheelView.OnWheelViewListener onHoursChangedListener = new WheelView.OnWheelViewListener() {
		@Override
		public void onSelected(boolean isUserScroll, int newValue, String item) {
			// The calendar only records the value; change() reports the hour taken from the
			// wheels, not from this field.
			calendar.set(Calendar.HOUR_OF_DAY, newValue);
			change();
		}
	};
	private WheelView.OnWheelViewListener onMinsChangedListener = new WheelView.OnWheelViewListener() {
		@Override
		public void onSelected(boolean isUserScroll, int newValue, String item) {
			calendar.set(Calendar.MINUTE, newValue);
			change();
		}
	};

	private void init(Context context) {
		calendar.get(Calendar.HOUR_OF_DAY);
		calendar.get(Calendar.MINUTE);

		hourList = new ArrayList<String>();
		minuteList = new ArrayList<String>();

		// Labels are zero-padded with %02d so that index and number match, e.g. index 7 holds
		// "07", which getHourOfDay parses back to 7.
		for (int i = 0;i < 24;i++) {
			String m = String.format("%02d",i);
			hourList.add(m);
		}

			for (int j = 0;j < 60; j++) {
				String m = String.format("%02d",j);
				minuteList.add(m);
			}


		hours = new WheelView(context);
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(180,LayoutParams.WRAP_CONTENT);
		lparams_hours.setMargins(0,0,0,0);
		hours.setLayoutParams(lparams_hours);
		hours.setTextSize(textSize);
		hours.setTextColor(textColorNormal,textColorFocus);
		hours.setLineVisible(lineVisible);
		hours.setLineColor(lineColor);
		hours.setOffset(offset);
		addView(hours);

		mins = new WheelView(context);
		mins.setTextSize(textSize);
		mins.setLayoutParams(new LayoutParams(180, LayoutParams.WRAP_CONTENT));
		mins.setTextColor(textColorNormal,textColorFocus);
		mins.setLineVisible(lineVisible);
		mins.setLineColor(lineColor);
		mins.setOffset(offset);
		addView(mins);

		hours.setItems(hourList);
		mins.setItems(minuteList);
		hours.setOnWheelViewListener(onHoursChangedListener);
		mins.setOnWheelViewListener(onMinsChangedListener);



	}



	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	/**
	 * Does nothing until setOnChangeListener has been called.
	 */
	private void change() {
		if (onChangeListener != null) {

			onChangeListener.onChange(getHourOfDay(), getMinute());
		}
	}



	public int getHourOfDay() {

		// Maps the selected row index to its label and parses it, e.g. row 9 → "09" → 9; the range
		// is 0–23 because hourList has 24 entries.
		return Integer.parseInt(hourList.get(hours.getSelectedIndex()));
	}

	public int getMinute() {
		return Integer.parseInt(minuteList.get(mins.getSelectedIndex()));
	}


}
