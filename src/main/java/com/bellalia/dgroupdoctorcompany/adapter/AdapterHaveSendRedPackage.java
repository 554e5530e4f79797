/*
 * Binds sent red package records into rows showing the formatted update time, the amount with a
 * yuan sign, and the title. Every row except the last shows a divider, so nothing trails the final
 * entry. Rows are recycled through a tagged ViewHolder.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.entity.SendRedPackage;
import com.bellalia.dgroupdoctorcompany.utils.MoneyUtils;

import java.util.ArrayList;

public class AdapterHaveSendRedPackage extends android.widget.BaseAdapter {
	Context context;
	/**
	 * These are the rows to display, indexed by position in getItem.
	 */
	ArrayList<SendRedPackage.Data.PageData> pageData;

	public AdapterHaveSendRedPackage(Context context,ArrayList<SendRedPackage.Data.PageData> pageData) {
		this.context=context;
		this.pageData=pageData;
	}
	@Override
	public int getCount() {
		return pageData.size();
	}

	@Override
	public Object getItem(int position){
		return pageData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is supplied. Otherwise the holder is taken
		// back from the tag.
		ViewHolder viewHolder = null;
		if (convertView==null){
			convertView= View.inflate(context, R.layout.adapter_havesendredpackage,null);
			viewHolder=new ViewHolder();
			viewHolder.iv_redpackage = (ImageView) convertView.findViewById(R.id.iv_redpackage);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.divider = (RelativeLayout) convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SendRedPackage.Data.PageData pageData = (SendRedPackage.Data.PageData)getItem(position);
		// TimeUtils.getTimedes turns updatorDate into the display text for the time.
		viewHolder.tv_time.setText(TimeUtils.getTimedes(pageData.updatorDate));
		String money = MoneyUtils.getMoney(pageData.totalMoney);
    	
		viewHolder.tv_money.setText("¥"+money);
		viewHolder.tv_des.setText(pageData.title);
		// The divider is reset to visible before the last-row check, because a recycled view may
		// have been the hidden last row before.
		viewHolder.divider.setVisibility(View.VISIBLE);
		if(position == getCount()-1){
			viewHolder.divider.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Holds the looked-up child views. iv_redpackage is captured but not set in getView.
	 */
	public class ViewHolder{
		public ImageView iv_redpackage;
		public TextView  tv_time, tv_des, tv_money;
		public RelativeLayout divider;
	}
}
