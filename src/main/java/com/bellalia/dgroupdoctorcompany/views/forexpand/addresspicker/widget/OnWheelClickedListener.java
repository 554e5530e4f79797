package com.bellalia.dgroupdoctorcompany.views.forexpand.addresspicker.widget;

/**
 * Wheel clicked listener interface.
 * item 点击回调事件
 * 
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * 滚轮中的一个item被点击时回调
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
