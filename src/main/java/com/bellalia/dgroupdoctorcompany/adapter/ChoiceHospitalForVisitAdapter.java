/*
 * Fills a hospital-choice list one row at a time from a list of HospitalInfo records, which it
 * holds by reference. getView inflates each row layout once and caches the row's child views in a
 * ViewHolder stored as the view's tag. On every call it resets each toggled view, then applies the
 * record's status, types, select and count fields, so a recycled row never shows state left over
 * from its previous record.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.entity.HospitalMayForVisit.Data.HospitalInfo;

import java.util.ArrayList;

public class ChoiceHospitalForVisitAdapter extends BaseAdapter {

	Context context;
	/**
	 * Backing list shared with the caller. It must be non-null, because getCount and getItem read
	 * it directly.
	 */
	ArrayList<HospitalInfo> infos;

	public ChoiceHospitalForVisitAdapter(Context context, ArrayList<HospitalInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once; otherwise the holder saved by setTag is reused.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.group_adapter_choicehospitalvisit, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.rl_itemtitle = (RelativeLayout) convertView.findViewById(R.id.rl_itemtitle);
			holder.tv_adddoctor = (TextView) convertView.findViewById(R.id.tv_adddoctor);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
			holder.tv_selecttimes = (LinearLayout) convertView.findViewById(R.id.tv_selecttimes);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.rl_item=(LinearLayout)convertView.findViewById(R.id.rl_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HospitalInfo hospitalInfo = (HospitalInfo) getItem(position);
		holder.name.setText(hospitalInfo.name);
		holder.name.setVisibility(View.VISIBLE);
		holder.tv_adddoctor.setVisibility(View.GONE);
		holder.tv_title.setVisibility(View.GONE);
		holder.tv_selecttimes.setVisibility(View.GONE);

		// A status of -11 marks a manual-add row: only the fixed prompt text shows, and the
		// hospital name is hidden.
		if (hospitalInfo.status == -11) {
			holder.tv_adddoctor.setVisibility(View.VISIBLE);
			holder.tv_adddoctor.setText("没有找到？手动添加");
			holder.tv_title.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
		}

		// Values 1, 2 and 3 of types each show a different fixed section header; any other value
		// leaves the header hidden by the reset above.
		if (hospitalInfo.types == 1) {
			holder.tv_title.setText("可能的医院");
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_selecttimes.setVisibility(View.GONE);
		} else if (hospitalInfo.types == 2) {
			holder.tv_title.setText("本区的医院");
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_selecttimes.setVisibility(View.GONE);
		} else if (hospitalInfo.types == 3) {
			holder.tv_title.setText("本市的医院");
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_selecttimes.setVisibility(View.GONE);
		}

		holder.ivSelected.setVisibility(View.GONE);
		if (hospitalInfo.select == 1) {
			holder.ivSelected.setVisibility(View.VISIBLE);
		}

		// The four branches cover every combination of count being zero and select being 1. For
		// example, count 0 with select 0 keeps rl_item gone, while count 2 with select 0 shows it
		// with the check icon INVISIBLE, so the icon still takes up its space.
		holder.rl_item.setVisibility(View.GONE);
		if (hospitalInfo.count == 0 && hospitalInfo.select != 1) {//次数为0，无勾勾
			holder.rl_item.setVisibility(View.GONE);
		} else if (hospitalInfo.count == 0 && hospitalInfo.select == 1) {//次数为0,有勾勾
			holder.rl_item.setVisibility(View.VISIBLE);
			holder.ivSelected.setVisibility(View.VISIBLE);
		} else if (hospitalInfo.count != 0 && hospitalInfo.select != 1) {//次数不为零，无勾勾
			holder.rl_item.setVisibility(View.VISIBLE);
			holder.ivSelected.setVisibility(View.INVISIBLE);
		} else if (hospitalInfo.count != 0 && hospitalInfo.select == 1) {//次数不为零，有勾勾
			holder.rl_item.setVisibility(View.VISIBLE);
			holder.ivSelected.setVisibility(View.VISIBLE);
		}

		// This runs after the header branches, so a header row with count 4 still shows
		// tv_selecttimes, with tv_num set to "4".
		if (hospitalInfo.count != 0) {
			holder.tv_selecttimes.setVisibility(View.VISIBLE);
			holder.tv_num.setText("" + hospitalInfo.count);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so later binds skip findViewById.
	 */
	public class ViewHolder {

		public TextView name;
		public TextView tv_title;
		RelativeLayout rl_itemtitle;
		public TextView tv_adddoctor;
		public ImageView ivSelected;
		public LinearLayout tv_selecttimes;
		public TextView tv_num;//X次

		LinearLayout rl_item;
	}

}
