/*
 * Supplies an adapter that shows one text row per doctor search result, displaying only that
 * item's department. Items are read by position from the list given to the constructor, and each
 * row's id is its position.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.entity.SearchDoctorListEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorDepAdapter extends android.widget.BaseAdapter {
	ArrayList<SearchDoctorListEntity.SearchDoctorInfo> objects;
	private final Context context;
	private final int resId;

	public SearchDoctorDepAdapter(Context context, int resource, List<SearchDoctorListEntity.SearchDoctorInfo> objects) {
		this.context = context;
		resId = resource;
		// The list passed in must be an ArrayList, because it is cast and not copied, so later
		// changes to that same list appear on the next redraw.
		this.objects = (ArrayList<SearchDoctorListEntity.SearchDoctorInfo>) objects;

	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchDoctorListEntity.SearchDoctorInfo doctor = (SearchDoctorListEntity.SearchDoctorInfo) getItem(position);
		ViewHolder holder = new ViewHolder();
		convertView = View.inflate(context, R.layout.adatper_searchdoctor_dept, null);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		// A null departments value is shown as an empty row, not as the text "null" that string
		// concatenation would produce.
		String dp = "";
		if (doctor.departments != null) {
			dp = doctor.departments;
		}
		holder.name.setText("" + dp);

		return convertView;
	}
}
