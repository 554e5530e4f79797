/*
 * Shows ColumnModel names as grid text cells styled by each model's flag. Flagged cells get the
 * column_press background with white text; the rest get column_normal with secondary_color.
 * Binding a flagged cell also stores its id in mColumnId. The GridView passed in is only stored.
 */
package com.bellalia.mutuallibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.ColumnModel;

import java.util.List;

/**
 * 根据父类组好的adapter主要处理getview方法
 */
public class ColumnAdapter extends BaseAdapter<ColumnModel> {
	private LayoutInflater mLayoutInflater;
	private GridView mGridView;
	private Context mContext;
	private String mColumnId = "";

	/**
	 * @param context
	 *            上下文
	 * @param gridview
	 *            整个显示的view
	 */
	public ColumnAdapter(Context context, GridView gridview) {
		super(context);
		this.mContext = context;
		this.mGridView = gridview;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * @param context
	 *            上下文
	 * @param gridview
	 *            整个显示的view
	 */
	public ColumnAdapter(Context context, GridView gridview, String columnId) {
		super(context);
		this.mContext = context;
		this.mGridView = gridview;
		mColumnId = columnId;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public ColumnAdapter(Context context, List<ColumnModel> data) {
		super(context, data);
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView fit_txt;
		// The mutual_column_item layout root must be a TextView, because both fresh and recycled
		// views are cast to one.
		if (convertView == null) {
			fit_txt = (TextView) mLayoutInflater.inflate(R.layout.mutual_column_item, parent, false);
		} else {
			fit_txt = (TextView) convertView;
		}
		ColumnModel mBean = dataSet.get(position);
		fit_txt.setText(mBean.getName());
		updateBackground(position, fit_txt);
		return fit_txt;
	}

	/**
	 * 根据选中状态确定背景颜色
	 */
	@SuppressLint("NewApi")
	public void updateBackground(int position, View view) {
		// The flag is read from dataSet at this position. If several entries are flagged,
		// mColumnId ends up holding whichever one was bound last. The view passed in must be a
		// TextView.
		int backgroundId, txtColorBg;
		if (dataSet.get(position).isFlag()) {
			backgroundId = R.drawable.column_press;
			txtColorBg = R.color.white;
			mColumnId = dataSet.get(position).getId();
		} else {
			backgroundId = R.drawable.column_normal;
			txtColorBg = R.color.secondary_color;
		}
		Drawable background = mContext.getResources().getDrawable(backgroundId);
		// View.setBackground exists only from API level 16, which the NewApi suppression above
		// covers.
		view.setBackground(background);
		((TextView) view).setTextColor(mContext.getResources().getColor(txtColorBg));
	}


}
