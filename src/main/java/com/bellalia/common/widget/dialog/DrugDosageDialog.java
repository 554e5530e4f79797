/*
 * Bottom-anchored picker with three wheels: times, num and unit. Each wheel's change listener
 * keeps the matching string field equal to the selected label and installs a fresh adapter, so
 * only that row is drawn dark. On confirm, onClick builds a DrugResult from the three fields,
 * serializes it to JSON, stores the JSON as the tag of the clicked view and passes that view to
 * the confirm listener. Views and wheels are bound only in onCreate, so setCurrentNum and
 * setCurrentUnit work only after the dialog has been created, for example by show().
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
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.wheel.OnWheelChangedListener;
import com.bellalia.common.widget.wheel.WheelView;
import com.bellalia.common.widget.wheel.adapter.TextWheelAdapter;

public class DrugDosageDialog extends Dialog implements android.view.View.OnClickListener{

	private Context mContext;
	
	private WheelView wheel_times;
	private WheelView wheel_num;
	private WheelView wheel_unit;
	private TextView tv_cancel;
	private TextView tv_confirm;
	
	private View.OnClickListener cancelListener;
	private View.OnClickListener confirmListener;
	
	/**
	 * A single entry, so the times wheel offers one row and times always holds this label.
	 */
	private String[] timesData = {"1次"};
	/**
	 * Index 0 is a non-numeric label that onClick handles separately; indices 1 to 30 hold the
	 * numbers, so index i is the string of i.
	 */
	private String[] numData =  {"适量","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30"};
	private String[] unitData =  {"包","粒","克","盒","袋","片","剂","瓶","毫升"};
	/**
	 * Selections read by onClick: seeded from index 0 in onCreate, then updated by the wheel
	 * listeners and the setCurrent methods.
	 */
	private String times,num,unit;
	
	public DrugDosageDialog(Context context) {
		super(context, R.style.bottom_dialog);
		mContext = context;
	}

	public DrugDosageDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_dialog_dosage_common);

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
		
		times = timesData[0];
		wheel_times = (WheelView) findViewById(R.id.wheel_times);
		wheel_times.setViewAdapter(new TextAdapter(mContext, timesData, 0));
		wheel_times.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				times = timesData[newValue];
				// TextAdapter fixes its highlighted index at construction, so a new one is built
				// with newValue to move the dark row.
				wheel_times.setViewAdapter(new TextAdapter(mContext, timesData, newValue));

			}
		});
		
		num = numData[0];
		wheel_num = (WheelView) findViewById(R.id.wheel_num);
		wheel_num.setViewAdapter(new TextAdapter(mContext, numData, 0));
		wheel_num.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				num = numData[newValue];
				wheel_num.setViewAdapter(new TextAdapter(mContext, numData, newValue));

			}
		});
		// Starts the wheel on index 1, the first numeric entry, rather than on the label at index
		// 0.
		wheel_num.setCurrentItem(1);
		
		unit = unitData[0];
		wheel_unit = (WheelView) findViewById(R.id.wheel_unit);
		wheel_unit.setViewAdapter(new TextAdapter(mContext, unitData, 0));
		wheel_unit.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				unit = unitData[newValue];
				wheel_unit.setViewAdapter(new TextAdapter(mContext, unitData, newValue));
			}
		});
	}

	/**
	 * getItem stores the requested index in currentItem before delegating, and configureTextView
	 * compares it with currentValue to give the selected row dark text and every other row the
	 * hint color.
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
	 * Exact string match, e.g. "5" is found at index 5; then the field is updated and the wheel
	 * scrolled there. An unknown string changes nothing, and a match before onCreate fails because
	 * wheel_num is still null.
	 */
	public void setCurrentNum(String  num){
		for(int i = 0 ; i <numData.length ; i++){
			String str = numData[i];
			if(str.equals(num)){
				this.num = num;
				wheel_num.setCurrentItem(i);
			}
		}
	}
	
	public void setCurrentUnit(String  unit){
		for(int i = 0 ; i <unitData.length ; i++){
			String str = unitData[i];
			if(str.equals(unit)){
				this.unit = unit;
				wheel_unit.setCurrentItem(i);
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
			// Without a confirm listener, the confirm button does nothing and the dialog stays
			// open.
			if(confirmListener != null){
				try{
					DrugResult reslut = new DrugResult();
					// The index-0 label gives title equal to that label, quantity "0" and a
					// reminder toast. Otherwise quantity is the number and the title is times, two
					// spaces, num, a space and unit: num "5" gives times + "  5 " + unit.
					if("适量".equals(num)){
						reslut.setTitle("适量");
						reslut.setQuantity("0");
						ToastUtil.showToast(mContext, "请在备注中描述清楚适量的具体服用情况，正确引导患者。");
					}else{
						reslut.setQuantity(num); 
						reslut.setTitle(times+"  "+num+" "+unit);
					}
					reslut.setUnit(unit); 
					Logger.e("DrugDosageDialog", JsonMananger.beanToJson(reslut));
					// The JSON reaches the caller only through this tag on the confirm TextView,
					// so the listener must read v.getTag().
					v.setTag(JsonMananger.beanToJson(reslut) );
					confirmListener.onClick(v);
					dismiss();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else if(id == R.id.tv_cancel){
			if(cancelListener != null){
				cancelListener.onClick(v);
			}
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
	
	/**
	 * onCreate builds the unit wheel from this array, so the wheel shows a new list only if this
	 * is called before creation; the listener and setCurrentUnit read the field whenever they run.
	 */
	public void setUnitData(String[] strData){
		this.unitData = strData;
	}
	
}
