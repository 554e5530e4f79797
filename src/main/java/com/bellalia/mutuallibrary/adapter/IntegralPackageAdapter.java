/*
 * Shows each package amount followed by "学币". The row at selectedPosition is drawn with a blue
 * corner border and theme_color text; the others get the grid background and color_333333 text.
 */
package com.bellalia.mutuallibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.mutuallibrary.R;

public class IntegralPackageAdapter extends BaseAdapter<String> {
	private ViewHolder holder;
	/**
	 * -1 means nothing is selected.
	 */
	private int selectedPosition = -1;
	private Context mContext;

	public IntegralPackageAdapter(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Does not notify, so the highlight moves only when the grid is next redrawn.
	 */
	public void setSeclection(int position) {
		selectedPosition = position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// mInflater comes from the base adapter.
			convertView = mInflater.inflate(R.layout.mutual_integral_item_layout, null);
			holder.tv_integral = (TextView) getViewById(convertView, R.id.tv_integral);
			holder.grid_lay = (LinearLayout) getViewById(convertView, R.id.grid_lay);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		String beanStr = dataSet.get(position);
		holder.tv_integral.setText(beanStr + "学币");
		// Both branches set background and text color so a recycled row never keeps a stale
		// highlight.
		if (selectedPosition == position) {
			holder.grid_lay.setBackgroundResource(R.drawable.corner_blue_line);
			holder.tv_integral.setTextColor(mContext.getResources().getColor(R.color.theme_color));
		 }else {
			 holder.grid_lay.setBackgroundResource(R.drawable.integralgridview_bg);
			 holder.tv_integral.setTextColor(mContext.getResources().getColor(R.color.color_333333));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_integral;
		LinearLayout grid_lay;
	}
}
