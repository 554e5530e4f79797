package com.bellalia.dgroupdoctorcompany.views.forexpand.addresspicker.widget;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel item is changed</p>
 * Wheel view中当前可见view发生变化时回调
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 当前可见view发生变化时回调
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
