package com.bellalia.dgroupdoctorcompany.views.forexpand.datepicker;

/**
 * Told when a date-picker wheel's selected item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
