package com.bellalia.dgroupdoctorcompany.views.forexpand.addresspicker.widget;

/**
 * Wheel adapter.
 * 滚轮适配器
 */
public interface WheelAdapter {
	/**
	 * 获取指定位置的item
	 * Gets the item at the given index
	 * 
	 * @return the wheel item
	 */
	public String getItem(int index);

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets maximum item length.
	 * 
	 * @return the maximum item length
	 */
	public int getMaximumLength();
}
