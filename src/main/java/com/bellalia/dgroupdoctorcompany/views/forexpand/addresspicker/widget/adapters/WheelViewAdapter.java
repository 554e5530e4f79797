package com.bellalia.dgroupdoctorcompany.views.forexpand.addresspicker.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/** Adapter for wheel items. */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set.
	 * 
	 * @param index
	 *            The index of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param convertView
	 *            The old view to reuse, if possible.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the wheel item View.
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Get a View that serves as a dummy item
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the observer being registered
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the observer being unregistered
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
