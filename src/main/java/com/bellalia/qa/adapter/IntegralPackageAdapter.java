/*
 * Shows point amounts as grid cells labelled with a points suffix, and highlights the cell whose
 * position matches the stored selection.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.qa.R;

public class IntegralPackageAdapter extends BaseAdapter<String> {
	private ViewHolder holder;
	/**
	 * -1 highlights no cell, since adapter positions start at 0.
	 */
	private int selectedPosition = -1;
	private Context mContext;

	public IntegralPackageAdapter(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Only records the index; the highlight changes when cells are bound again, so the list must
	 * be refreshed after calling this.
	 */
	public void setSeclection(int position) {
		selectedPosition = position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.integral_item_layout,
					null);
			holder.tv_integral = (TextView) getViewById(convertView,
					R.id.tv_integral);
			holder.grid_lay = (LinearLayout) getViewById(convertView,
					R.id.grid_lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String beanStr = dataSet.get(position);
		holder.tv_integral.setText(beanStr+"积分");
		// Keeping the raw value on the holder lets a click handler read the chosen amount from the
		// cell's tag.
		holder.integral = beanStr;
		// Both branches set background and text colour, so a recycled cell never keeps the
		// highlight of its previous position.
		if (selectedPosition == position) {
			holder.grid_lay.setBackgroundResource(R.drawable.corner_blue_line);
			holder.tv_integral.setTextColor(mContext.getResources()
					.getColor(R.color.theme_color));
		} else {
			holder.grid_lay
					.setBackgroundResource(R.drawable.integralgridview_bg);
			holder.tv_integral.setTextColor(mContext.getResources()
					.getColor(R.color.color_333333));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_integral;
		LinearLayout grid_lay;
		public String integral; // 积分值
	}

}
